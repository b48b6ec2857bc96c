/*
 * Supplies exactly one GCS connection group, building a new instance on every call.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.jetbrains.bigdatatools.settings.connections.ConnectionSettingProvider

class GCSConnectionSettingsProvider : ConnectionSettingProvider {
    override fun createConnectionGroups(): List<GCSConnectionGroup> {
        return listOf(GCSConnectionGroup())
    }
}
