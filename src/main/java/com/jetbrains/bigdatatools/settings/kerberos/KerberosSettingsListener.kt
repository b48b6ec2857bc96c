/*
 * Notified on each Kerberos settings change so that the settings can be reapplied.
 */
package com.jetbrains.bigdatatools.settings.kerberos

interface KerberosSettingsListener {
  fun kerberosSettingsChanged()
}
