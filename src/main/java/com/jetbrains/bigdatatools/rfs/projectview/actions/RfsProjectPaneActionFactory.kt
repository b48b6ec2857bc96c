/*
 * Extension point through which pane actions are contributed: the companion's createActions
 * gathers every factory registered for the project and flattens their actions into one list for
 * the pane.
 */
package com.jetbrains.bigdatatools.rfs.projectview.actions

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

abstract class RfsProjectPaneActionFactory {
  abstract fun createActions(project: Project, pane: RfsPaneActionsOwner): Collection<RfsProjectPaneAction>

  companion object {
    private val EP_NAME = ExtensionPointName.create<RfsProjectPaneActionFactory>("com.intellij.bigdatatools.rfs.rfsProjectPaneActionFactory")
    private fun getAll(project: Project) = EP_NAME.getExtensions(project)
    fun createActions(project: Project, pane: RfsPaneActionsOwner): List<RfsProjectPaneAction> =
      getAll(project).flatMap { it.createActions(project, pane) }
  }
}
