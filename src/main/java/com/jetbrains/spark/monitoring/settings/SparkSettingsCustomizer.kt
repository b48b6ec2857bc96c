/*
 * Declares the editor fields for a Spark connection's basic auth and proxy settings by overriding
 * the field properties of HttpSettingsCustomizer, with every field bound to the same
 * connectionData. Checkbox and combo box fields read and write a SparkConnectionData property
 * through a property reference and are tagged with a modification key. The login and password
 * fields take a key plus a credential name string instead of a property reference. Validators on
 * the basic auth login, proxy host and proxy port fields are attached by passing them
 * uiDisposable.
 */
package com.jetbrains.spark.monitoring.settings

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.connection.ProxyEnableType
import com.jetbrains.bigdatatools.connection.ProxyType
import com.jetbrains.bigdatatools.settings.CommonSettingsKeys
import com.jetbrains.bigdatatools.settings.defaultui.withNotEmptyValidator
import com.jetbrains.bigdatatools.settings.defaultui.withPortValidator
import com.jetbrains.bigdatatools.settings.fields.CheckBoxField
import com.jetbrains.bigdatatools.settings.fields.ComboBoxField
import com.jetbrains.bigdatatools.settings.fields.IntNamedField
import com.jetbrains.bigdatatools.settings.fields.PasswordNamedField
import com.jetbrains.bigdatatools.settings.fields.StringNamedField
import com.jetbrains.bigdatatools.settings.fields.UsernameNamedField
import com.jetbrains.bigdatatools.settings.fields.WrappedTextComponent
import com.jetbrains.bigdatatools.spark.HttpSettingsCustomizer

class SparkSettingsCustomizer(uiDisposable: Disposable,
                              project: Project,
                              connectionData: SparkConnectionData) : HttpSettingsCustomizer<SparkConnectionData>(uiDisposable, project, connectionData) {
  /**
   * Bound to SparkConnectionData.enableBasicAuth; changes are reported under the common
   * ENABLE_BASIC_AUTH_KEY.
   */
  override val enableBasicAuthCheckbox: CheckBoxField<SparkConnectionData> = CheckBoxField(
    SparkConnectionData::enableBasicAuth,
    CommonSettingsKeys.ENABLE_BASIC_AUTH_KEY,
    connectionData
  )

  /**
   * Only this login gets a non-empty validator, labelled "Basic auth login"; the proxy login below
   * has none. It passes the same credential name string as the basic auth password field.
   */
  override val basicAuthLoginField: UsernameNamedField<SparkConnectionData> = UsernameNamedField(CommonSettingsKeys.BASIC_AUTH_LOGIN_KEY,
                                                                                                                      connectionData,
                                                                                                                      "spark.monitoring.basic.auth.credentials").withNotEmptyValidator(
                                                                                                   uiDisposable,
                                                                                                   "Basic auth login")
  /**
   * Password field with no validator, so an empty password is accepted as entered.
   */
  override val basicAuthPasswordField: PasswordNamedField<SparkConnectionData> = PasswordNamedField(
    CommonSettingsKeys.BASIC_AUTH_PASSWORD_KEY,
    connectionData,
    "spark.monitoring.basic.auth.credentials"
  )

  /**
   * Offers every ProxyEnableType constant, and labels each one by its title through a
   * value-to-title map; enum constants are distinct, so toMap keeps one entry per option.
   */
  override var proxyEnableComboBox = ComboBoxField<SparkConnectionData, ProxyEnableType>(SparkConnectionData::proxyEnableType,
                                                                                         CommonSettingsKeys.PROXY_ENABLE_TYPE_KEY,
                                                                                         connectionData,
                                                                                         availableValues = ProxyEnableType.values(),
                                                                                         ProxyEnableType.values().map { it to it.title }.toMap())

  /**
   * Keyed by the Spark-specific PROXY_TYPE_KEY rather than a common key, and given no label map,
   * unlike the enable-type combo box above.
   */
  override val proxyTypeComboBox = ComboBoxField<SparkConnectionData, ProxyType>(SparkConnectionData::proxyType,
                                                                                 SparkSettingsKeys.PROXY_TYPE_KEY,
                                                                                 connectionData,
                                                                                 availableValues = ProxyType.values())

  override val proxyAuthEnabledCheckbox = CheckBoxField(SparkConnectionData::proxyAuthEnabled,
                                                        CommonSettingsKeys.ENABLE_PROXY_AUTH_KEY,
                                                        connectionData)

  /**
   * The star-projected WrappedTextComponent type holds the StringNamedField returned after
   * withNotEmptyValidator wraps it; the validator reports the field as "Proxy host".
   */
  override val proxyHostField: WrappedTextComponent<SparkConnectionData, *> =
    StringNamedField(SparkConnectionData::proxyHost,
                                           CommonSettingsKeys.PROXY_HOST_KEY,
                                           connectionData).withNotEmptyValidator(
                          uiDisposable,
                          "Proxy host")

  /**
   * Integer-backed field for proxyPort, checked by the port validator that also receives
   * uiDisposable.
   */
  override val proxyPortField: WrappedTextComponent<SparkConnectionData, *> = IntNamedField(SparkConnectionData::proxyPort,
                                                                                                              CommonSettingsKeys.PROXY_PORT_KEY,
                                                                                                              connectionData).withPortValidator(
                                                                                                   uiDisposable)

  /**
   * The proxy credentials use their own credential name string, separate from the basic auth one,
   * so the two login and password pairs are stored under different names.
   */
  override val proxyLoginField: UsernameNamedField<SparkConnectionData> = UsernameNamedField(CommonSettingsKeys.PROXY_LOGIN_KEY,
                                                                                              connectionData,
                                                                                              "spark.monitoring.proxy.basic.auth.credentials")

  override val proxyPasswordField: PasswordNamedField<SparkConnectionData> = PasswordNamedField(CommonSettingsKeys.PROXY_PASSWORD_KEY,
                                                                                                 connectionData,
                                                                                                 "spark.monitoring.proxy.basic.auth.credentials")
}
