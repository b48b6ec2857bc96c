/*
 * Edits the password held in a connection's credentials, chosen by an optional credentials id,
 * through a password field. The field starts with the stored password or empty. apply writes new
 * credentials only when isModified sees a change, and it keeps the old user name. A validator over
 * the field's text can be attached.
 */
package com.jetbrains.bigdatatools.settings.fields

import com.intellij.credentialStore.Credentials
import com.intellij.openapi.Disposable
import com.intellij.openapi.ui.ComponentValidator
import com.intellij.ui.components.JBPasswordField
import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.defaultui.buildValidator
import com.jetbrains.bigdatatools.settings.defaultui.registerValidator
import javax.swing.JComponent

class PasswordNamedField<D : ConnectionData>(key: ModificationKey, initSettings: D, private val credentialsId: String? = null,

  ) : WrappedNamedComponent<D>(key) {

  companion object {
    fun isPasswordChanged(old: Credentials?, new: JBPasswordField): Boolean {
      // With no stored credentials, only non-empty input counts as a change; otherwise the field
      // text is compared with the stored password string.
      return if (old == null) new.password.isNotEmpty()
      else (String(new.password) != old.passwordAsString)
    }
  }

  private val passwordField = JBPasswordField().apply { columns = 1 }

  override fun getComponent(): JComponent = passwordField

  override fun getValue(): CharArray = passwordField.password

  override fun apply(conn: D) {
    if (isModified(conn)) {
      val oldCredentials = conn.getCredentials(credentialsId)
      // The user name is carried over from the old credentials, or is null when none exist.
      conn.setCredentials(Credentials(oldCredentials?.userName, passwordField.password), credentialsId)
    }
  }

  override fun isModified(conn: D): Boolean {
    val oldCredentials = conn.getCredentials(credentialsId)
    return isPasswordChanged(oldCredentials, passwordField)
  }

  init {
    val oldCredentials = initSettings.getCredentials(credentialsId)
    passwordField.text = oldCredentials?.passwordAsString ?: ""
  }

  fun buildAndRegisterValidator(uiDisposable: Disposable,
                                validate: (String) -> String?): ComponentValidator =
    registerValidator(uiDisposable, buildValidator(passwordField, {
      String(passwordField.password)
    }, validate), passwordField)
}
