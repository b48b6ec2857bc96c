/*
 * Defines the S3 connection group with the S3 driver icon, where each new connection starts as
 * S3ConnectionData with all constructor defaults.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import org.jetbrains.hdfsplugin.hdfs.drivers.s3.S3Driver

class S3ConnectionGroup : ConnectionGroup("S3ConnectionGroup", "S3", S3Driver.driverIcon, null) {
  override fun newData(): ConnectionData {
    return S3ConnectionData()
  }
}
