/*
 * Edits only the user name of a connection's stored credentials in a plain text field, selected by
 * an optional credentials id. The field starts from the initial settings' user name, or empty if
 * there are none. isModified compares the text with the connection's current credentials. apply
 * writes new credentials only when they differ, carrying over the existing password.
 */
package com.jetbrains.bigdatatools.settings.fields

import com.intellij.credentialStore.Credentials
import com.intellij.openapi.Disposable
import com.intellij.openapi.ui.ComponentValidator
import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.defaultui.buildValidator
import com.jetbrains.bigdatatools.settings.defaultui.registerValidator
import javax.swing.JTextField

class UsernameNamedField<D : ConnectionData>(key: ModificationKey,
                                             initSettings: D,
                                             private val credentialsId: String? = null) : WrappedNamedComponent<D>(key) {
  private val userNameField = JTextField(1)

  companion object {
    // With no stored credentials, any non-empty text counts as a change. Otherwise the text is
    // compared with the stored user name, so clearing the field over user "admin" is a change.
    fun isUsernameChanged(old: Credentials?, new: JTextField): Boolean {
      return if (old == null)
        new.text.isNotEmpty()
      else
        new.text != old.userName
    }
  }

  init {
    userNameField.text = initSettings.getCredentials(credentialsId)?.userName ?: ""
  }

  override fun getValue(): CharArray {
    return userNameField.text.toCharArray()
  }

  override fun getComponent(): JTextField {
    return userNameField
  }

  override fun apply(conn: D) {
    if (isModified(conn))
      conn.setCredentials(Credentials(userNameField.text, conn.getCredentials(credentialsId)?.password), credentialsId)
  }

  override fun isModified(conn: D) = isUsernameChanged(conn.getCredentials(credentialsId), userNameField)

  /**
   * The validator reads the field's current text each time it runs and is tied to the given
   * disposable.
   */
  fun buildAndRegisterValidator(uiDisposable: Disposable, validate: (String) -> String?): ComponentValidator {
    return registerValidator(uiDisposable, buildValidator(userNameField, { userNameField.text }, validate), userNameField)
  }
}
