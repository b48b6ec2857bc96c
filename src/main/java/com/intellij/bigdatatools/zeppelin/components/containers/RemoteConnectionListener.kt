/*
 * Enables the editor's execution progress controller only while the connection reports Zeppelin
 * info with versionInt 8 or higher, and disables it otherwise.
 */
package com.intellij.bigdatatools.zeppelin.components.containers

import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnectionListener
import com.intellij.bigdatatools.zeppelin.models.connection.ZeppelinInfo

class RemoteConnectionListener(private val container: ZeppelinRemoteNoteContainer) : ZeppelinConnectionListener {
  override fun onConnected() {
    // Missing info also disables progress, e.g. versionInt 7 disables and 8 enables.
    container.connection.zeppelinInfo?.let {
      container.zeppelinEditor.executionProgressController.setDisabled(it.versionInt < 8)
    } ?: container.zeppelinEditor.executionProgressController.setDisabled(true)
  }


  override fun onZeppelinInfoChange(newInfo: ZeppelinInfo?) {
    container.zeppelinEditor.executionProgressController.setDisabled(newInfo == null || newInfo.versionInt < 8)
  }

  /**
   * A disconnect always disables progress, whatever the status code or reason.
   */
  override fun onDisconnected(statusCode: Int?, reason: String?) {
    container.zeppelinEditor.executionProgressController.setDisabled(true)
  }
}
