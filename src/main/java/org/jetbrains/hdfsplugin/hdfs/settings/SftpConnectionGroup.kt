/*
 * Registers a connection group shown as "SFTP" inside HdfsConnectionGroup, and each new connection
 * in it starts as an SftpConnectionData with default values. The group is an InternalFeature, and
 * isVisible returns false, so the group is hidden.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import com.jetbrains.bigdatatools.util.InternalFeature
import org.jetbrains.hdfsplugin.hdfs.drivers.SftpDriver

class SftpConnectionGroup : ConnectionGroup(id = "SftpConnectionGroup",
                                            groupDisplayName = "SFTP",
                                            icon = SftpDriver.driverIcon,
                                            containingGroupName = "HdfsConnectionGroup"), InternalFeature {
  override fun newData(): ConnectionData = SftpConnectionData()
  override fun isVisible(): Boolean = false
}
