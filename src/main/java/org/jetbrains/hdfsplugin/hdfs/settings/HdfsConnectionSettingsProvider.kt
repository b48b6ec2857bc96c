/*
 * Supplies the four remote file system connection groups in a fixed order, dropping any that
 * implement InternalFeature unless the IDE registry reports internal features as available.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import com.jetbrains.bigdatatools.settings.connections.ConnectionSettingProvider
import com.jetbrains.bigdatatools.util.BdIdeRegistryUtil
import com.jetbrains.bigdatatools.util.InternalFeature

class HdfsConnectionSettingsProvider : ConnectionSettingProvider {
  override fun createConnectionGroups(): List<ConnectionGroup> {
    val list = listOf(
      HdfsConnectionGroup(),
      HdfsJavaConnectionGroup(),
      HdfsRestConnectionGroup(),
      SftpConnectionGroup(),
    )
    return if (BdIdeRegistryUtil.isInternalFeaturesAvailable()) {
      list
    } else {
      // filter keeps the remaining groups in their original order.
      list.filter { it !is InternalFeature }
    }
  }
}
