/*
 * Holds the common settings of one connection and reads and writes its secrets in the IDE password
 * safe. getCredentials and setCredentials both build their key through createCredentialsAttrs, so
 * the same id always reaches the same entry. copyFrom carries innerId across, so a copy shares the
 * original's credentials. createConfigurable builds an edit form whose fields are bound to name
 * and uri of this object.
 */
package com.jetbrains.bigdatatools.settings.connections

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.Credentials
import com.intellij.credentialStore.generateServiceName
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.settings.CommonSettingsKeys
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import com.jetbrains.bigdatatools.settings.defaultui.SettingsPanelCustomizer
import com.jetbrains.bigdatatools.settings.fields.StringNamedField
import com.jetbrains.bigdatatools.settings.fields.WrappedComponent
import java.util.UUID
import javax.swing.Icon

/**
 * A configured connection. Subclasses add their own mutable properties; credentials live in the password safe under innerId.
 */
open class ConnectionData(var name: String = "") {
  var uri: String = ""
  /**
   * A random UUID per new instance; it is the password-safe key of this connection, so changing it
   * orphans the stored credentials.
   */
  var innerId: String = UUID.randomUUID().toString()
  var groupId: String = ""
  var isPerProject: Boolean = false
  var isEnabled: Boolean = true
  var anonymous: Boolean = false

  /**
   * With id null the key is innerId alone; otherwise the id is appended, e.g. innerId "abc" and id
   * "ssh" give "abc-ssh", keeping several secrets per connection apart. The companion function
   * shown always constructs its result, so the non-null assertion holds.
   */
  fun createCredentialsAttrs(id: String? = null): CredentialAttributes =
    instantiateCredentialAttrs(if (id == null) innerId else "$innerId-$id")!!

  fun getCredentials(id: String? = null): Credentials? = PasswordSafe.getInstance().get(createCredentialsAttrs(id))

  fun setCredentials(cred: Credentials?, id: String? = null) = PasswordSafe.getInstance().set(createCredentialsAttrs(id), cred)

  /**
   * Copies only the fields declared here and returns this for chaining; a subclass with more
   * properties has to copy them in its own override.
   */
  open fun copyFrom(c2: ConnectionData): ConnectionData {
    name = c2.name
    uri = c2.uri
    innerId = c2.innerId
    groupId = c2.groupId
    isPerProject = c2.isPerProject
    isEnabled = c2.isEnabled
    anonymous = c2.anonymous
    return this
  }

  open fun getIcon(): Icon? = null

  /**
   * The default form edits the name and the URL.
   */
  open fun createConfigurable(project: Project, parentGroup: ConnectionGroup, uiDisposable: Disposable): ConnectionConfigurable<out ConnectionData> =
    object : ConnectionConfigurable<ConnectionData>(this, project, uiDisposable, parentGroup.icon) {
      // Customizer with only default fields, so the form lays out a name row and a URL row itself.
      override fun createSettingsCustomizer(uiDisposable: Disposable) = object : SettingsPanelCustomizer<ConnectionData>() {
        override fun getDefaultFields(conn: ConnectionData): List<WrappedComponent<in ConnectionData>> =
          listOf(StringNamedField(ConnectionData::name, CommonSettingsKeys.NAME_KEY, conn),
                 StringNamedField(ConnectionData::uri, CommonSettingsKeys.URL_KEY, conn))
      }
    }

  companion object {
    fun instantiateCredentialAttrs(key: String): CredentialAttributes? =
      CredentialAttributes(generateServiceName(ConnectionSettingsService.SERVICE_PREFIX, key))
  }
}
