/*
 * Defines a hidden HDFS connection group whose new entries start as HdfsJavaConnectionData with
 * its default constructor values.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup

import org.jetbrains.hdfsplugin.hdfs.drivers.HadoopFsDriver

class HdfsJavaConnectionGroup
  : ConnectionGroup("HdfsJavaConnectionGroup", "HDFS", HadoopFsDriver.driverIcon, "HdfsConnectionGroup") {
  override fun isVisible(): Boolean = false

  override fun newData(): ConnectionData = HdfsJavaConnectionData()
}
