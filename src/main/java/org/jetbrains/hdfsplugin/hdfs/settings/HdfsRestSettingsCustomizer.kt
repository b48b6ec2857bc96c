/*
 * Builds the WebHDFS connection form from six fields, all bound to one HdfsRestConnectionData. The
 * panel asks for the field list and gets the same list every time.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.jetbrains.bigdatatools.settings.CommonSettingsKeys
import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.defaultui.SettingsPanelCustomizer
import com.jetbrains.bigdatatools.settings.fields.PasswordNamedField
import com.jetbrains.bigdatatools.settings.fields.StringListField
import com.jetbrains.bigdatatools.settings.fields.StringNamedField
import com.jetbrains.bigdatatools.settings.fields.UsernameNamedField
import com.jetbrains.bigdatatools.settings.fields.WrappedComponent

/**
 * The WebHDFS form: name, the URL of `/webhdfs/v1`, user and password, root path and the equivalent root prefixes.
 */
class HdfsRestSettingsCustomizer(connectionData: HdfsRestConnectionData) : SettingsPanelCustomizer<HdfsRestConnectionData>() {
  /**
   * Created once and bound to the constructor's connectionData. Name and URL go through
   * ConnectionData properties, and root path and prefixes through HdfsRestConnectionData ones. So
   * the list is typed to accept fields of HdfsRestConnectionData or its supertypes.
   */
  private val fields = listOf<WrappedComponent<in HdfsRestConnectionData>>(
    StringNamedField(ConnectionData::name, CommonSettingsKeys.NAME_KEY, connectionData),
    StringNamedField(ConnectionData::uri, CommonSettingsKeys.URL_KEY, connectionData),
    UsernameNamedField(CommonSettingsKeys.LOGIN_KEY, connectionData),
    PasswordNamedField(CommonSettingsKeys.PASS_KEY, connectionData),
    StringNamedField(HdfsRestConnectionData::rootPath, CommonSettingsKeys.ROOT_PATH_KEY, connectionData),
    StringListField(HdfsRestConnectionData::prefixes, ModificationKey("Equivalent root prefixes"), connectionData))

  /**
   * The conn argument is not used: the fields stay bound to the data given to the constructor.
   */
  override fun getDefaultFields(conn: HdfsRestConnectionData): List<WrappedComponent<in HdfsRestConnectionData>> = fields
}
