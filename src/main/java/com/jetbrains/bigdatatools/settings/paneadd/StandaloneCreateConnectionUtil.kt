package com.jetbrains.bigdatatools.settings.paneadd

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.settings.ConnectionsConfigurable
import com.jetbrains.bigdatatools.settings.connections.ConnectionSettingProviderEP

object StandaloneCreateConnectionUtil {
  /**
   * A popup group with one action per connection group; each opens the connections page with a new connection of that group,
   * saved when the dialog is confirmed.
   */
  fun createRootAddAction(project: Project): DefaultActionGroup =
    DefaultActionGroup("New Connection", "Add a connection", AllIcons.General.Add).apply {
      isPopup = true
      ConnectionSettingProviderEP.all.flatMap { it.createConnectionGroups() }.filter { !it.isTransient }.forEach { group ->
        add(object : DumbAwareAction(group.groupDisplayName, null, group.icon) {
          override fun actionPerformed(e: AnActionEvent) {
            val configurable = ConnectionsConfigurable(project)
            ShowSettingsUtil.getInstance().editConfigurable(project, configurable) {
              configurable.myUi.createNewConnectionFor(group, group.createBlankData())
            }
          }
        })
      }
    }
}
