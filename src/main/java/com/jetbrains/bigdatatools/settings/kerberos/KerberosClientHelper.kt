/*
 * Copies the Kerberos settings into JVM system and security properties for Kerberos and JAAS
 * logins to read, and reapplies them on each settings change while subscribed. At most one
 * listener is registered, and unsubscribing clears it so a later subscribe works again.
 */
package com.jetbrains.bigdatatools.settings.kerberos

import java.security.Security

object KerberosClientHelper {
  private var settingsListener: KerberosSettingsListener? = null

  fun subscribeOnSettingsChange() {
    if (settingsListener != null) return

    settingsListener = object : KerberosSettingsListener {
      override fun kerberosSettingsChanged() {
        initialize()
      }
    }

    KerberosSettings.getInstance().addListener(settingsListener!!)
  }

  fun unsubscribeFromSettingsChange() {
    if (settingsListener == null) return
    KerberosSettings.getInstance().removeListener(settingsListener!!)
    settingsListener = null
  }

  fun initialize() {
    val kerberosSettings = KerberosSettings.getInstance()
    // When Kerberos is disabled nothing is set or cleared, so values from an earlier enabled call
    // stay.
    if (!kerberosSettings.enabled) return

    System.setProperty("java.security.krb5.conf", kerberosSettings.krb5Config)
    System.setProperty("java.security.auth.login.config", kerberosSettings.loginConfig)
    System.setProperty("javax.security.auth.useSubjectCredsOnly", kerberosSettings.useSubjectCredsOnly.toString())
    System.setProperty("sun.security.krb5.debug", kerberosSettings.krb5Debug.toString())
    System.setProperty("sun.security.jgss.debug", kerberosSettings.jgssDebug.toString())
    // JAAS creates this handler itself when a login is started without a callback handler.
    Security.setProperty("auth.login.defaultCallbackHandler", KerberosCallBackHandler::class.java.name)
  }
}
