/*
 * Supplies the connection settings framework with a list holding one new local-driver connection
 * group each time it is asked.
 */
package com.jetbrains.bigdatatools.rfs.settings.local

import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import com.jetbrains.bigdatatools.settings.connections.ConnectionSettingProvider

class RfsLocalConnectionSettingsProvider : ConnectionSettingProvider {
  override fun createConnectionGroups(): List<ConnectionGroup> = listOf(RfsLocalConnectionGroup())
}
