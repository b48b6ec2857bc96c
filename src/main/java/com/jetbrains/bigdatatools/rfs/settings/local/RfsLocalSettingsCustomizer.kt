/*
 * Builds the default settings panel fields for a local connection: a name field and a browse field
 * with the label "Driver root" for choosing the root path.
 */
package com.jetbrains.bigdatatools.rfs.settings.local

import com.jetbrains.bigdatatools.settings.CommonSettingsKeys
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.defaultui.SettingsPanelCustomizer
import com.jetbrains.bigdatatools.settings.fields.BrowseTextField
import com.jetbrains.bigdatatools.settings.fields.StringNamedField
import com.jetbrains.bigdatatools.settings.fields.WrappedComponent

class RfsLocalSettingsCustomizer : SettingsPanelCustomizer<RfsLocalConnectionData>() {
  /**
   * Both fields edit the passed conn through property references; the name field is typed on the
   * base ConnectionData, which the in-projected element type allows.
   */
  override fun getDefaultFields(conn: RfsLocalConnectionData): List<WrappedComponent<in RfsLocalConnectionData>> = listOf(
    StringNamedField<ConnectionData>(ConnectionData::name, CommonSettingsKeys.NAME_KEY, conn),
    BrowseTextField<RfsLocalConnectionData>(RfsLocalConnectionData::rootPath, CommonSettingsKeys.ROOT_PATH_KEY, conn, "Driver root")
  )
}
