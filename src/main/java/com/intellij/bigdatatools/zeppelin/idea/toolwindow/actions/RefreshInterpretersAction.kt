/*
 * Asks the project's Zeppelin connection object to refresh all its connections with the
 * FORCE_REFRESH strategy when the action runs.
 */
package com.intellij.bigdatatools.zeppelin.idea.toolwindow.actions

import com.intellij.bigdatatools.zeppelin.components.ZeppelinComponent
import com.intellij.bigdatatools.zeppelin.constants.ZeppelinIcons
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import com.jetbrains.bigdatatools.rfs.driver.DriverRefreshStrategy

/**
 * Refresh data from zeppelin toolwindow
 */
class RefreshInterpretersAction : DumbAwareAction("Refresh Connection",
                                                  "Refresh Zeppelin Connection",
                                                  ZeppelinIcons.REFRESH_CONNECTION) {

  override fun actionPerformed(event: AnActionEvent) {
    // Assumes the event always carries a project; the !! throws if it does not, so the action must
    // only be offered where a project exists.
    val project = event.project!!
    val zeppelinService = ZeppelinComponent.connectionFor(project)
    zeppelinService.refreshAllConnections(DriverRefreshStrategy.FORCE_REFRESH)
  }
}
