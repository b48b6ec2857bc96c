/*
 * Reacts to connection settings changes by asking the project's Zeppelin instance manager for a
 * global update. Each callback acts only for connections in the ZeppelinConnections group and
 * ignores all other groups.
 */
package com.intellij.bigdatatools.zeppelin.components.instance

import com.intellij.bigdatatools.zeppelin.components.ZeppelinComponent
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.settings.ConnectionSettingsListener
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData

/**
 * Watch settings updates and publish messages about changing to instances manager.
 */
class ZeppelinInstanceSettingsListener : ConnectionSettingsListener {
  companion object {
    /**
     * Returned by getId as this listener's identifier.
     */
    const val SETTINGS_LISTENER_ID: String = "ZeppelinInstanceSettingsListener"
  }

  override fun getId(): String = SETTINGS_LISTENER_ID

  override fun onConnectionAdded(project: Project, newConnectionData: ConnectionData) {
    // Adding and removing both trigger the same full update, not a change for just this
    // connection.
    if (newConnectionData.groupId != "ZeppelinConnections") return

    val connection = ZeppelinComponent.connectionFor(project)

    connection.instanceManager.launchGlobalUpdate()
  }

  override fun onConnectionRemoved(project: Project, removedConnectionData: ConnectionData) {
    if (removedConnectionData.groupId != "ZeppelinConnections") return

    val connection = ZeppelinComponent.connectionFor(project)

    connection.instanceManager.launchGlobalUpdate()
  }

  override fun onConnectionModified(project: Project, modifiedConnectionId: String, modified: MutableCollection<ModificationKey>) {
    // Only the id is passed here, so the connection is looked up to read its group; an id with no
    // stored connection ends the call.
    val connection = ConnectionSettingsService.getInstance(project).getConnectionById(modifiedConnectionId) ?: return
    if (connection.groupId != "ZeppelinConnections") return

    val zeppelinConnection = ZeppelinComponent.connectionFor(project)

    zeppelinConnection.instanceManager.launchGlobalUpdate()
  }
}
