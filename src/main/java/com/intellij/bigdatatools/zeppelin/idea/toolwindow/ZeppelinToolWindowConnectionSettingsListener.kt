/*
 * Refreshes the project's Zeppelin tool window whenever a connection in the Zeppelin group is
 * added, removed or modified, and ignores connections from other groups.
 */
package com.intellij.bigdatatools.zeppelin.idea.toolwindow

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.settings.ConnectionSettingsListener
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData

class ZeppelinToolWindowConnectionSettingsListener : ConnectionSettingsListener {
  override fun getId(): String = "ZeppelinToolWindowConnectionSettingsListener"

  override fun onConnectionAdded(project: Project, newConnectionData: ConnectionData) {
    // The group id filter keeps changes to non-Zeppelin connections from rebuilding the tool
    // window.
    if (newConnectionData.groupId != "ZeppelinConnections")
      return
    ZeppelinToolWindowManager.getInstance(project).update()
  }

  override fun onConnectionRemoved(project: Project, removedConnectionData: ConnectionData) {
    if (removedConnectionData.groupId != "ZeppelinConnections")
      return
    ZeppelinToolWindowManager.getInstance(project).update()
  }

  override fun onConnectionModified(
    project: Project,
    modifiedConnectionId: String,
    modified: Collection<ModificationKey>) {
    // A modification passes only the connection id, so the group is read from the current
    // settings. If that id no longer resolves to a connection, nothing is refreshed.
    val connectionData = ConnectionSettingsService.getInstance(project)
                             .getConnectionById(modifiedConnectionId) ?: return

    if (connectionData.groupId != "ZeppelinConnections")
      return
    ZeppelinToolWindowManager.getInstance(project).update()
  }
}
