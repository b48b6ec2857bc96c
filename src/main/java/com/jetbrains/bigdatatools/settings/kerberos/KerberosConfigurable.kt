/*
 * Registers the Kerberos settings page, which edits the shared KerberosSettings instance.
 */
package com.jetbrains.bigdatatools.settings.kerberos

import com.intellij.openapi.options.ConfigurableBase

class KerberosConfigurable : ConfigurableBase<KerberosSettingsPanel, KerberosSettings>(
  "KerberosSettings", "Kerberos settings", "big.data.tools.connections") {
  /**
   * The panel is built once and reused by every createUi call.
   */
  val ui: KerberosSettingsPanel by lazy {
    KerberosSettingsPanel()
  }

  override fun getSettings(): KerberosSettings = KerberosSettings.getInstance()
  override fun createUi(): KerberosSettingsPanel = ui
}
