/*
 * Puts the Zeppelin connections under one settings group with the id GROUP_ID. A new entry starts
 * named "Zeppelin connection" at localhost:8080, with the default versions of
 * ZeppelinConnectionData.
 */
package com.intellij.bigdatatools.zeppelin.settings

import com.intellij.bigdatatools.zeppelin.constants.ZeppelinIcons
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup

class ZeppelinConnectionGroup : ConnectionGroup(GROUP_ID, "Zeppelin", ZeppelinIcons.ZEPPELIN_FILE, null) {
  override fun newData(): ConnectionData = ZeppelinConnectionData().apply {
    name = "Zeppelin connection"
    uri = "http://localhost:8080"
  }

  companion object {
    const val GROUP_ID = "ZeppelinConnections"
  }
}
