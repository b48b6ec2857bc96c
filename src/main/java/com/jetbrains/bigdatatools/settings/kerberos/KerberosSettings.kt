/*
 * Persists the application's Kerberos options as XML, while the principal and password sit in the
 * password safe under one fixed key. A panel writes values into the fields, stores credentials,
 * then calls fireChanged to notify registered listeners. The component serializes itself and loads
 * state by copying a loaded instance into this one.
 */
package com.jetbrains.bigdatatools.settings.kerberos

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.Credentials
import com.intellij.credentialStore.generateServiceName
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.ServiceManager
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.util.xmlb.XmlSerializerUtil

/**
 * Application-wide Kerberos options; the credentials are kept in the password safe. Listeners hear each change applied.
 */
@State(name = "BigDataIdeKerberosSettings", storages = [Storage("bigdataide_settings.xml")])
class KerberosSettings : PersistentStateComponent<KerberosSettings> {
  var enabled: Boolean = false
  var krb5Config: String = ""
  var loginConfig: String = ""
  var useSubjectCredsOnly: Boolean = false
  var krb5Debug: Boolean = false
  var jgssDebug: Boolean = false

  private val listeners = mutableListOf<KerberosSettingsListener>()

  /**
   * Read from the password safe on every access; nothing is cached here.
   */
  val credentials: Credentials?
    get() = PasswordSafe.getInstance().get(credentialAttributes)

  fun storeCredentials(credentials: Credentials?) = PasswordSafe.getInstance().set(credentialAttributes, credentials)

  fun addListener(listener: KerberosSettingsListener) {
    listeners.add(listener)
  }

  fun removeListener(listener: KerberosSettingsListener) {
    listeners.remove(listener)
  }

  /**
   * Iterates over a snapshot, so a listener may add or remove listeners while being notified.
   */
  fun fireChanged() = listeners.toList().forEach { it.kerberosSettingsChanged() }

  /**
   * The instance itself is the serialized state.
   */
  override fun getState(): KerberosSettings = this

  /**
   * Copies the loaded bean's properties into this service instance, keeping the same object that
   * callers and listeners refer to.
   */
  override fun loadState(state: KerberosSettings) = XmlSerializerUtil.copyBean(state, this)

  companion object {
    // One key for the whole application, shared by every reader and writer of these credentials.
    private val credentialAttributes = CredentialAttributes(generateServiceName("BigDataIDEKerberosSettings", "credentials"))

    fun getInstance(): KerberosSettings = ServiceManager.getService(KerberosSettings::class.java)
  }
}
