package com.jetbrains.hadoop.settings

import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import icons.HadoopIcons

class HadoopConnectionGroup : ConnectionGroup("HadoopMonitoringConnections", "Hadoop", HadoopIcons.HADOOP_ICON, null) {
  override fun newData(): ConnectionData =
    HadoopConnectionData().apply {
      name = "Hadoop connection"
      uri = "localhost"
      port = 8088
    }
}
