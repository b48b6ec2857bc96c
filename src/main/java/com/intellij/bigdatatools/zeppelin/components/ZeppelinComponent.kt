/*
 * Project component that owns the project's ZeppelinInstanceManager and ties its lifetime to the
 * project opening and closing. refreshAllConnections reconnects each enabled connection through
 * its ZeppelinConnectionManager and refreshes that connection's panel. The lookups pass straight
 * to the instance manager, and connectionFor fetches this component from a project.
 */
package com.intellij.bigdatatools.zeppelin.components

import com.intellij.bigdatatools.zeppelin.components.containers.ZeppelinNoteContainer
import com.intellij.bigdatatools.zeppelin.components.instance.RemoteZeppelinInstance
import com.intellij.bigdatatools.zeppelin.components.instance.ZeppelinConnectionManager
import com.intellij.bigdatatools.zeppelin.components.instance.ZeppelinInstanceManager
import com.intellij.bigdatatools.zeppelin.drivers.ZeppelinBdtPanelUtil
import com.intellij.bigdatatools.zeppelin.settings.ZeppelinConnectionConfigs
import com.intellij.openapi.components.ProjectComponent
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.bigdatatools.rfs.driver.DriverRefreshStrategy
import com.jetbrains.bigdatatools.util.executeOnPooledThread

/**
 * The project's Zeppelin side: its instances (one per enabled connection and the shared local one).
 */
class ZeppelinComponent(val project: Project) : ProjectComponent {
  val instanceManager = ZeppelinInstanceManager(project)

  override fun projectOpened() = instanceManager.projectOpened()

  override fun projectClosed() = instanceManager.projectClosed()

  /** Reconnects every enabled connection (forced with FORCE_REFRESH) and refreshes its file tree, again once it is connected. */
  fun refreshAllConnections(strategy: DriverRefreshStrategy) {
    ZeppelinConnectionConfigs.getEnabledConfigs(project).forEach { config ->
      val refresh = ZeppelinConnectionManager.getInstance(project, config).asyncRefreshConnection(strategy == DriverRefreshStrategy.FORCE_REFRESH)
      // The panel is refreshed once right away, before the connection is back.
      ZeppelinBdtPanelUtil.refreshPanelForConfig(project, config.id)
      // get() blocks a pooled thread, not the caller, until the refresh ends; if it throws, the
      // second panel refresh does not happen.
      executeOnPooledThread { refresh.get(); ZeppelinBdtPanelUtil.refreshPanelForConfig(project, config.id) }
    }
  }

  fun getInstanceByConfigId(configId: String): RemoteZeppelinInstance? = instanceManager.findInstanceByConfigId(configId)

  /**
   * Finds the note container whose origin file is the given one, or null.
   */
  fun getOrContainerByVirtualFile(file: VirtualFile): ZeppelinNoteContainer? = instanceManager.getContainerByOriginVirtualFile(file)

  companion object {
    fun connectionFor(project: Project): ZeppelinComponent = project.getComponent(ZeppelinComponent::class.java)
  }
}
