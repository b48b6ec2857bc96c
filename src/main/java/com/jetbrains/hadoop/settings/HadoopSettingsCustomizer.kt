/*
 * Supplies the Hadoop connection's HTTP form fields by overriding the field members of
 * HttpSettingsCustomizer. Each field binds a HadoopConnectionData property or key on the given
 * connectionData and tags it with a modification key. The basic-auth login, proxy host and proxy
 * port fields get validators registered against uiDisposable. Basic-auth and proxy credentials use
 * separate identifier strings.
 */
package com.jetbrains.hadoop.settings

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

class HadoopSettingsCustomizer(uiDisposable: Disposable,
                               project: Project,
                               connectionData: HadoopConnectionData)
  : HttpSettingsCustomizer<HadoopConnectionData>(uiDisposable, project, connectionData) {
  /**
   * The property reference makes the checkbox read and write enableBasicAuth directly on
   * connectionData.
   */
  override val enableBasicAuthCheckbox: CheckBoxField<HadoopConnectionData> = CheckBoxField(HadoopConnectionData::enableBasicAuth,
                                                                                            CommonSettingsKeys.ENABLE_BASIC_AUTH_KEY,
                                                                                            connectionData)

  /**
   * The login and password fields pass the same credentials identifier string. The login must not
   * be empty.
   */
  override val basicAuthLoginField: UsernameNamedField<HadoopConnectionData> = UsernameNamedField(CommonSettingsKeys.BASIC_AUTH_LOGIN_KEY,
                                                                                                  connectionData,
                                                                                                  "hadoop.monitoring.basic.auth.credentials").withNotEmptyValidator(
    uiDisposable, "Basic auth login")

  override val basicAuthPasswordField: PasswordNamedField<HadoopConnectionData> = PasswordNamedField(
    CommonSettingsKeys.BASIC_AUTH_PASSWORD_KEY, connectionData, "hadoop.monitoring.basic.auth.credentials")

  /**
   * The choices are every ProxyEnableType value, in enum declaration order.
   */
  override var proxyEnableComboBox: ComboBoxField<HadoopConnectionData, ProxyEnableType> = ComboBoxField(
    HadoopConnectionData::proxyEnableType, CommonSettingsKeys.PROXY_ENABLE_TYPE_KEY, connectionData, ProxyEnableType.values())

  /**
   * Takes its modification key from HadoopSettingsKeys, while the neighbouring fields use
   * CommonSettingsKeys.
   */
  override val proxyTypeComboBox: ComboBoxField<HadoopConnectionData, ProxyType> = ComboBoxField(
    HadoopConnectionData::proxyType, HadoopSettingsKeys.PROXY_TYPE_KEY, connectionData, ProxyType.values())

  override val proxyAuthEnabledCheckbox: CheckBoxField<HadoopConnectionData> = CheckBoxField(
    HadoopConnectionData::proxyAuthEnabled, CommonSettingsKeys.ENABLE_PROXY_AUTH_KEY, connectionData)

  /**
   * An empty proxy host fails validation, and the message names it "Proxy host".
   */
  override val proxyHostField: WrappedTextComponent<HadoopConnectionData, *> = StringNamedField(
    HadoopConnectionData::proxyHost, CommonSettingsKeys.PROXY_HOST_KEY, connectionData).withNotEmptyValidator(
    uiDisposable, "Proxy host")

  /**
   * Integer field bound to proxyPort and checked by the port validator.
   */
  override val proxyPortField: WrappedTextComponent<HadoopConnectionData, *> = IntNamedField(
    HadoopConnectionData::proxyPort, CommonSettingsKeys.PROXY_PORT_KEY, connectionData).withPortValidator(uiDisposable)

  /**
   * Uses the proxy credentials identifier, which is shared with proxyPasswordField below. Unlike
   * the basic-auth login, this field has no non-empty validator.
   */
  override val proxyLoginField: UsernameNamedField<HadoopConnectionData> = UsernameNamedField(CommonSettingsKeys.PROXY_LOGIN_KEY,
                                                                                             connectionData,
                                                                                             "hadoop.monitoring.proxy.basic.auth.credentials")
  override val proxyPasswordField: PasswordNamedField<HadoopConnectionData> = PasswordNamedField(
    CommonSettingsKeys.PROXY_PASSWORD_KEY, connectionData, "hadoop.monitoring.proxy.basic.auth.credentials")
}
