/*
 * Opens the IDE settings dialog for the current project at the ConnectionsConfigurable page when
 * the action runs.
 */
package com.intellij.bigdatatools.zeppelin.idea.toolwindow.actions

import com.intellij.bigdatatools.zeppelin.constants.ZeppelinIcons
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.settings.ConnectionsConfigurable

internal class OpenGlobalSettingsFormAction : DumbAwareAction("Edit Configuration...", "Open Zeppelin Global Settings",
                                                              ZeppelinIcons.ZEPPELIN_SETTINGS) {

  override fun actionPerformed(e: AnActionEvent) {
    // With no project in the event context the action returns and shows nothing.
    val project: Project = e.project ?: return
    ShowSettingsUtil.getInstance().showSettingsDialog(project, ConnectionsConfigurable::class.java)
  }
}
