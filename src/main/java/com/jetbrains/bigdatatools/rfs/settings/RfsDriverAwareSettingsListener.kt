/*
 * Base listener that keeps RemoteFsDriverProvider's per-project driver cache in step with
 * connection events. An added connection gets a driver, a removed one loses its driver, and a
 * modified one has its driver replaced. Connections that are not providers are ignored.
 */
package com.jetbrains.bigdatatools.rfs.settings

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.settings.CommonSettingsKeys
import com.jetbrains.bigdatatools.settings.ConnectionSettingsListener
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData

abstract class RfsDriverAwareSettingsListener : ConnectionSettingsListener {
  override fun onConnectionAdded(project: Project, newConnectionData: ConnectionData) {
    if (newConnectionData !is RemoteFsDriverProvider) return
    newConnectionData.addDriver(project)
  }

  override fun onConnectionRemoved(project: Project, removedConnectionData: ConnectionData) {
    if (removedConnectionData !is RemoteFsDriverProvider) return
    removedConnectionData.removeDriver(project)
  }

  override fun onConnectionModified(project: Project, modifiedConnectionId: String, modified: Collection<ModificationKey>) {
    val localConnection = ConnectionSettingsService.getInstance(project).getConnectionById(modifiedConnectionId)
    // The id no longer resolves in this project. If the global flag was among the changes, the
    // connection is found across all projects and this project's driver for it is dropped;
    // otherwise nothing happens.
    if (localConnection == null) {
      if(CommonSettingsKeys.IS_GLOBAL_KEY in modified) {
        val globalConnection = ConnectionSettingsService.getApplicationInstance().findInAllProjectsById(modifiedConnectionId)
        (globalConnection as? RemoteFsDriverProvider)?.removeDriver(project)
      }
      return
    }
    if (localConnection !is RemoteFsDriverProvider) return
    // modifyDriver disposes the old driver and, if the connection is still enabled, creates a new
    // one.
    localConnection.modifyDriver(project)
  }
}
