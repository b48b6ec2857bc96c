/*
 * Builds the tabbed page for one Hadoop connection, with Info, Nodes, Applications and Tools tabs
 * in that order. Each tab object supplies a component wrapped in a TabInfo. Each tab is registered
 * with Disposer under this controller, so disposing the controller also disposes the tabs. The tab
 * container itself is exposed through component.
 */
package com.jetbrains.hadoop.toolwindow

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.ui.tabs.TabInfo
import com.jetbrains.bigdatatools.ui.JBRunnerTabsBorderless
import com.jetbrains.hadoop.settings.HadoopConnectionData
import javax.swing.JComponent

class HadoopPageController(project: Project, connectionData: HadoopConnectionData) : Disposable {
  private val tabs: JBRunnerTabsBorderless

  init {
    // Passing this as the parent disposable ties the tab container's lifetime to the controller.
    tabs = JBRunnerTabsBorderless(project, ActionManager.getInstance(), IdeFocusManager.getInstance(project), this)

    // With an empty URI no tab is added and the page stays an empty tab container.
    if (connectionData.uri.isNotEmpty()) {
      val clusterInfoTab = ClusterInfo(project, connectionData)
      val clusterInfoTabInfo = TabInfo(clusterInfoTab.component)
      clusterInfoTabInfo.setText("Info")
      tabs.addTab(clusterInfoTabInfo)
      // Without this registration the tab's dispose would never run when the page is disposed.
      Disposer.register(this, clusterInfoTab)

      val nodesTab = Nodes(project, connectionData)
      val nodesTabInfo = TabInfo(nodesTab.component)
      nodesTabInfo.setText("Nodes")
      tabs.addTab(nodesTabInfo)
      Disposer.register(this, nodesTab)

      val appsTab = Applications(project, connectionData)
      val appsTabInfo = TabInfo(appsTab.component)
      appsTabInfo.setText("Applications")
      tabs.addTab(appsTabInfo)
      Disposer.register(this, appsTab)

      val toolsTab = Tools()
      val toolsTabInfo = TabInfo(toolsTab.component)
      toolsTabInfo.setText("Tools")
      tabs.addTab(toolsTabInfo)
      Disposer.register(this, toolsTab)
    }
  }

  /**
   * Left empty because the registered tabs and the tab container are disposed through Disposer.
   */
  override fun dispose() {

  }

  val component: JComponent get() {
    return tabs
  }
}
