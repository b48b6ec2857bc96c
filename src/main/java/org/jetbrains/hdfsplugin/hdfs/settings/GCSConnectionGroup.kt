/*
 * Registers the "GS" connection group, which is always visible. Each new connection entry in the
 * group starts as a GCSConnectionData with default values.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import com.jetbrains.bigdatatools.util.InternalFeature

import org.jetbrains.hdfsplugin.hdfs.drivers.gcs.GCSDriver

class GCSConnectionGroup : ConnectionGroup("GCSConnectionGroup", "GS", GCSDriver.icon, null),
        InternalFeature {
  override fun isVisible() = true

  override fun newData(): ConnectionData = GCSConnectionData()
}
