/*
 * Edits KerberosSettings through the ConfigurableUi cycle: reset copies settings into the widgets,
 * isModified compares them, apply writes them back. Credentials take part in all three, read from
 * and stored in the password safe through the settings object. apply ends by calling fireChanged,
 * after every field and the credentials are written.
 */
package com.jetbrains.bigdatatools.settings.kerberos

import com.intellij.credentialStore.Credentials
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.options.ConfigurableUi
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBPasswordField
import com.intellij.ui.components.JBTextField
import com.jetbrains.bigdatatools.settings.defaultui.UiUtil
import net.miginfocom.swing.MigLayout
import javax.swing.JComponent
import javax.swing.JPanel

class KerberosSettingsPanel : ConfigurableUi<KerberosSettings> {
  private val enabled = JBCheckBox("Enable Kerberos authentication")
  private val krb5Config = TextFieldWithBrowseButton().apply {
    addBrowseFolderListener("Kerberos Configuration", "krb5.conf file", null, FileChooserDescriptorFactory.createSingleFileDescriptor())
  }
  private val loginConfig = TextFieldWithBrowseButton().apply {
    addBrowseFolderListener("Login Configuration", "JAAS login configuration file", null, FileChooserDescriptorFactory.createSingleFileDescriptor())
  }
  private val useSubjectCredsOnly = JBCheckBox("Use subject credentials only")
  private val krb5Debug = JBCheckBox("Kerberos debug (sun.security.krb5.debug)")
  private val jgssDebug = JBCheckBox("JGSS debug (sun.security.jgss.debug)")
  private val login = JBTextField()
  private val password = JBPasswordField()

  /**
   * Two columns: labels on the left, growing fields on the right; check boxes span both.
   */
  private val panel = JPanel(MigLayout(UiUtil.insets0FillXHidemode3)).apply {
    add(enabled, "span 2, wrap")
    add(JBLabel("krb5 config:"))
    add(krb5Config, UiUtil.pushXGrowXWrap)
    add(JBLabel("Login config:"))
    add(loginConfig, UiUtil.pushXGrowXWrap)
    add(useSubjectCredsOnly, "span 2, wrap")
    add(krb5Debug, "span 2, wrap")
    add(jgssDebug, "span 2, wrap")
    add(JBLabel("Principal:"))
    add(login, UiUtil.pushXGrowXWrap)
    add(JBLabel("Password:"))
    add(password, UiUtil.pushXGrowXWrap)
  }

  override fun getComponent(): JComponent = panel

  override fun reset(settings: KerberosSettings) {
    enabled.isSelected = settings.enabled
    krb5Config.text = settings.krb5Config
    loginConfig.text = settings.loginConfig
    useSubjectCredsOnly.isSelected = settings.useSubjectCredsOnly
    krb5Debug.isSelected = settings.krb5Debug
    jgssDebug.isSelected = settings.jgssDebug
    val credentials = settings.credentials
    // With no stored credentials both fields become empty.
    login.text = credentials?.userName ?: ""
    password.text = credentials?.passwordAsString ?: ""
  }

  /**
   * Missing credentials count as empty strings, so empty fields with nothing stored are
   * unmodified. The password is compared as a String built from the field's char array.
   */
  override fun isModified(settings: KerberosSettings): Boolean =
    enabled.isSelected != settings.enabled || krb5Config.text != settings.krb5Config || loginConfig.text != settings.loginConfig ||
    useSubjectCredsOnly.isSelected != settings.useSubjectCredsOnly || krb5Debug.isSelected != settings.krb5Debug ||
    jgssDebug.isSelected != settings.jgssDebug ||
    settings.credentials.let { login.text != (it?.userName ?: "") || String(password.password) != (it?.passwordAsString ?: "") }

  override fun apply(settings: KerberosSettings) {
    settings.enabled = enabled.isSelected
    settings.krb5Config = krb5Config.text
    settings.loginConfig = loginConfig.text
    settings.useSubjectCredsOnly = useSubjectCredsOnly.isSelected
    settings.krb5Debug = krb5Debug.isSelected
    settings.jgssDebug = jgssDebug.isSelected
    // Only both fields empty stores null; a principal without a password, or the reverse, is still
    // stored.
    settings.storeCredentials(if (login.text.isEmpty() && password.password.isEmpty()) null else Credentials(login.text, password.password))
    // Last, so listeners read the complete new state, credentials included.
    settings.fireChanged()
  }
}
