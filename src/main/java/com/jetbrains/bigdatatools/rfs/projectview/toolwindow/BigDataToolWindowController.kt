package com.jetbrains.bigdatatools.rfs.projectview.toolwindow

import com.intellij.ide.projectView.ProjectView
import com.intellij.openapi.components.ProjectComponent
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.ui.content.ContentFactory
import com.jetbrains.bigdatatools.rfs.driver.DriverRefreshStrategy
import com.jetbrains.bigdatatools.rfs.projectview.RfsProjectPane

/**
 * Holds the project's file tree pane, which the Big Data Tools tool window shows; the tree's nodes
 * send their updates to this pane.
 */
class BigDataToolWindowController(private val project: Project) : ProjectComponent {
  /**
   * The pane the project view holds, or a pane of its own when the project view has none.
   */
  val mainPane: RfsProjectPane by lazy {
    ProjectView.getInstance(project)?.getProjectViewPaneById(RfsProjectPane.MY_ID) as? RfsProjectPane ?: RfsProjectPane(project)
  }

  fun refreshViewForDriver(driverId: String, refreshStrategy: DriverRefreshStrategy) =
    mainPane.driverContainer.refreshViewForDriver(driverId, refreshStrategy)

  companion object {
    fun getInstance(project: Project): BigDataToolWindowController = project.getComponent(BigDataToolWindowController::class.java)
  }
}

class BigDataToolWindowFactory : ToolWindowFactory, DumbAware {
  override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
    val component = BigDataToolWindowController.getInstance(project).mainPane.createComponent()
    toolWindow.contentManager.addContent(ContentFactory.SERVICE.getInstance().createContent(component, "", false))
  }
}
