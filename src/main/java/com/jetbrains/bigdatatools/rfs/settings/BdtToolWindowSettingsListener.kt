/*
 * Keeps the tool window's driver tree in step with connection changes. Each callback first lets
 * the base class update the per-project driver cache. Then, for connections that provide remote
 * file system drivers, it adds, removes or reloads the matching root in the tool window's driver
 * container. Calling super first matters, because getDriver reads the cache that super has just
 * changed.
 */
package com.jetbrains.bigdatatools.rfs.settings

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.projectview.HdfsDriverContainer
import com.jetbrains.bigdatatools.rfs.projectview.toolwindow.BigDataToolWindowController
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData

class BdtToolWindowSettingsListener : RfsDriverAwareSettingsListener() {
  override fun getId(): String = javaClass.simpleName

  override fun onConnectionAdded(project: Project, newConnectionData: ConnectionData) {
    super.onConnectionAdded(project, newConnectionData)
    if (newConnectionData !is RemoteFsDriverProvider) return
    // getDriver gives null when the connection is disabled or the project's driver list was never
    // built; that null goes to addDriverRoot as is.
    val driver = newConnectionData.getDriver(project)
    val driverContainer = getBdtPanelDriverContainer(project)
    driverContainer.addDriverRoot(newConnectionData, driver)
  }

  override fun onConnectionRemoved(project: Project, removedConnectionData: ConnectionData) {
    super.onConnectionRemoved(project, removedConnectionData)
    if (removedConnectionData !is RemoteFsDriverProvider) return
    val driverContainer = getBdtPanelDriverContainer(project)
    driverContainer.removeDriverRoot(removedConnectionData)
  }

  override fun onConnectionModified(project: Project, modifiedConnectionId: String, modified: Collection<ModificationKey>) {
    super.onConnectionModified(project, modifiedConnectionId, modified)

    // An id that no longer resolves in this project returns here after super has run, so no root
    // is reloaded.
    val connectionData = ConnectionSettingsService.getInstance(project).getConnectionById(modifiedConnectionId) ?: return
    if (connectionData !is RemoteFsDriverProvider) return

    val driver = connectionData.getDriver(project)
    val driverContainer = getBdtPanelDriverContainer(project)
    driverContainer.reloadDriverRoot(connectionData, driver)
  }

  /**
   * The container is reached anew on every call through the project's tool window controller and
   * its main pane.
   */
  private fun getBdtPanelDriverContainer(project: Project): HdfsDriverContainer {
    return BigDataToolWindowController.getInstance(project).mainPane.driverContainer
  }
}
