/*
 * Gives the connection settings framework exactly one group, a new S3ConnectionGroup created on
 * every call.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import com.jetbrains.bigdatatools.settings.connections.ConnectionSettingProvider

class S3ConnectionSettingsProvider : ConnectionSettingProvider {
  override fun createConnectionGroups(): List<ConnectionGroup> {
    return listOf<ConnectionGroup>(S3ConnectionGroup())
  }
}
