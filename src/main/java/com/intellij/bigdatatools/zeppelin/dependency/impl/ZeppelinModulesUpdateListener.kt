/*
 * Keeps the project's Zeppelin modules in step with the enabled Zeppelin connection configs by
 * deleting modules whose names match no enabled config. A listener is made only through init,
 * which registers it with the project's ConnectionSettingsService and ties its disposal to the
 * project, so dispose unregisters it when the project goes away. Add, remove and modify events for
 * connections in the "ZeppelinConnections" group all lead to updateRemovedModules, which defers
 * the cleanup until the project is initialized.
 */
package com.intellij.bigdatatools.zeppelin.dependency.impl

import com.intellij.bigdatatools.zeppelin.components.instance.service.ZeppelinModuleUtils
import com.intellij.bigdatatools.zeppelin.settings.ZeppelinConnectionConfigs
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.StartupManager
import com.intellij.openapi.util.Disposer
import com.jetbrains.bigdatatools.settings.ConnectionSettingsListener
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData

class ZeppelinModulesUpdateListener private constructor(private val project: Project) : ConnectionSettingsListener, Disposable {
  companion object {
    /**
     * The constructor is private, so this is the only way in: the Disposer registration is what
     * later calls dispose and removes the listener from the service.
     */
    fun init(project: Project) {
      val listener = ZeppelinModulesUpdateListener(project)
      ConnectionSettingsService.getInstance(project).addListener(listener)
      Disposer.register(project, listener)
    }
  }

  override fun onConnectionAdded(project: Project, newConnectionData: ConnectionData) {
    if (newConnectionData.groupId != "ZeppelinConnections")
      return
    updateRemovedModules()
  }

  override fun onConnectionRemoved(project: Project, removedConnectionData: ConnectionData) {
    if (removedConnectionData.groupId != "ZeppelinConnections")
      return
    updateRemovedModules()
  }

  override fun onConnectionModified(project: Project, modifiedConnectionId: String, modified: Collection<ModificationKey>) {
    // The event carries only an id, so the connection is looked up again; if it no longer exists,
    // nothing is done.
    val connectionData = ConnectionSettingsService.getInstance(project).getConnectionById(modifiedConnectionId) ?: return
    if (connectionData.groupId != "ZeppelinConnections")
      return

    updateRemovedModules()
  }

  override fun dispose() {
    ConnectionSettingsService.getInstance(project).removeListener(this)
  }

  fun updateRemovedModules() {
    StartupManager.getInstance(project).runWhenProjectIsInitialized {
      val configs = ZeppelinConnectionConfigs.getEnabledConfigs(project)
      val currentModuleNames = configs.map { ZeppelinModuleUtils.moduleNameByConfig(it.id) }.toSet()
      // Matching is by name: a module is obsolete when no enabled config id yields its name
      // through moduleNameByConfig, so disabling one of two configs leaves that config's module
      // unmatched.
      val obsoleteModules = ZeppelinModuleUtils.getZeppelinModules(project).filter { it.name !in currentModuleNames }
      obsoleteModules.forEach { ZeppelinModuleUtils.deleteModule(it) }
    }
  }
}
