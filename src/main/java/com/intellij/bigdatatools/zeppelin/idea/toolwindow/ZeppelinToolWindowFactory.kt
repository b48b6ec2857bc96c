/*
 * Builds the Zeppelin tool window content by handing the window to the project's manager, which
 * creates its pages. It then registers a connection settings listener, so later connection changes
 * refresh those pages.
 */
package com.intellij.bigdatatools.zeppelin.idea.toolwindow

import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService

class ZeppelinToolWindowFactory : ToolWindowFactory, DumbAware {

  private var zeppelinToolWindowManager: ZeppelinToolWindowManager? = null

  override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
    zeppelinToolWindowManager = ZeppelinToolWindowManager.getInstance(project)
    zeppelinToolWindowManager?.setUp(toolWindow)

    // Each call registers a new listener instance with the settings service.
    ConnectionSettingsService.getInstance(project)
      .addListener(ZeppelinToolWindowConnectionSettingsListener())
  }

  override fun init(toolWindow: ToolWindow) {
    toolWindow.stripeTitle = "Zeppelin"
  }

  companion object {
    /**
     * The manager uses this id to look up the registered tool window.
     */
    const val ID = "zeppelin-shell-toolwindow"
  }
}
