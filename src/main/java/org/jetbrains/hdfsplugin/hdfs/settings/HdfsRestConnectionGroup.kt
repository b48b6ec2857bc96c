/*
 * Defines the WebHDFS connection group, which hands out blank HdfsRestConnectionData instances.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import com.jetbrains.bigdatatools.util.InternalFeature
import org.jetbrains.hdfsplugin.hdfs.drivers.WebHdfsDriver

class HdfsRestConnectionGroup : ConnectionGroup("HdfsRestConnectionGroup", "WebHDFS",
                                                WebHdfsDriver.driverIcon, "HdfsConnectionGroup"), InternalFeature {
  /**
   * Always returns false, so the group is never shown.
   */
  override fun isVisible(): Boolean = false

  /**
   * Each call returns a fresh instance with the constructor defaults.
   */
  override fun newData(): ConnectionData = HdfsRestConnectionData()
}
