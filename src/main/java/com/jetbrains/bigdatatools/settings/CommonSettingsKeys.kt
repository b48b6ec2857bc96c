/*
 * Defines shared ModificationKey constants. Forms return them from apply, and settings listeners
 * receive them to learn which fields changed; the connections page also reuses ENABLED_KEY's label
 * for its checkbox.
 */
package com.jetbrains.bigdatatools.settings

/**
 * Keys of the settings every connection form shares; the label is shown beside the field and tells changes apart.
 */
object CommonSettingsKeys {
  /**
   * Each key is a single shared instance, so listeners can look these constants up in the modified
   * collection they receive.
   */
  val NAME_KEY = ModificationKey("Name")
  val URL_KEY = ModificationKey("URL")
  val IS_GLOBAL_KEY = ModificationKey("Global")
  val ENABLED_KEY = ModificationKey("Enabled")
  val ROOT_PATH_KEY = ModificationKey("Root path")
  val LOGIN_KEY = ModificationKey("Login")
  val PASS_KEY = ModificationKey("Password")
  val ANONYMOUS_KEY = ModificationKey("Anonymous")
  val ENABLE_BASIC_AUTH_KEY = ModificationKey("Basic authentication")
  val BASIC_AUTH_LOGIN_KEY = ModificationKey("Basic auth login")
  val BASIC_AUTH_PASSWORD_KEY = ModificationKey("Basic auth password")
  val PROXY_ENABLE_TYPE_KEY = ModificationKey("Proxy")
  val PROXY_HOST_KEY = ModificationKey("Proxy host")
  val PROXY_PORT_KEY = ModificationKey("Proxy port")
  val ENABLE_PROXY_AUTH_KEY = ModificationKey("Proxy authentication")
  val PROXY_LOGIN_KEY = ModificationKey("Proxy login")
  val PROXY_PASSWORD_KEY = ModificationKey("Proxy password")
}
