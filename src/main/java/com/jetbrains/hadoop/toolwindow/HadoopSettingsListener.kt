/*
 * Routes connection settings events to the project's HadoopToolWindowController. Each handler
 * checks the connection's groupId and returns early unless it is the Hadoop monitoring group. It
 * then casts the connection to HadoopConnectionData and forwards it.
 */
package com.jetbrains.hadoop.toolwindow

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.settings.ConnectionSettingsListener
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.hadoop.settings.HadoopConnectionData

class HadoopSettingsListener : ConnectionSettingsListener {
  override fun onConnectionAdded(project: Project, newConnectionData: ConnectionData) {
    // The group check must come first, because the cast on the next lines would throw for
    // connections from other groups.
    if (newConnectionData.groupId != "HadoopMonitoringConnections") return
    val controller = HadoopToolWindowController.getInstance(project)
    controller.onConnectionAdded(newConnectionData as HadoopConnectionData)
  }

  override fun onConnectionRemoved(project: Project, removedConnectionData: ConnectionData) {
    if (removedConnectionData.groupId != "HadoopMonitoringConnections") return
    val controller = HadoopToolWindowController.getInstance(project)
    controller.onConnectionRemoved(removedConnectionData as HadoopConnectionData)
  }

  override fun onConnectionModified(project: Project, modifiedConnectionId: String, modified: Collection<ModificationKey>) {
    // Only an id arrives here, so the connection is looked up first; the handler returns silently
    // if it is no longer found.
    val connectionData = ConnectionSettingsService.getInstance(project).getConnectionById(modifiedConnectionId) ?: return
    if (connectionData.groupId != "HadoopMonitoringConnections") return
    val controller = HadoopToolWindowController.getInstance(project)
    controller.onConnectionModified(connectionData as HadoopConnectionData, modified)
  }

  /**
   * The listener's id is its simple class name, "HadoopSettingsListener".
   */
  override fun getId(): String = javaClass.simpleName
}
