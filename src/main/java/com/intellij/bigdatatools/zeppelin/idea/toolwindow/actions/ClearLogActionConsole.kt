package com.intellij.bigdatatools.zeppelin.idea.toolwindow.actions

import com.intellij.execution.ui.ConsoleView
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.DumbAwareAction

/**
 * Action to clean zeppelin log, enabled only if the editor in context is not empty
 */
internal open class ClearLogActionConsole(private var console: ConsoleView) :
  DumbAwareAction("Clear All", "Clear the contents of the zeppelin logs", AllIcons.Actions.GC) {

  override fun actionPerformed(e: AnActionEvent) {
    console.clear()
  }

  override fun update(e: AnActionEvent) {
    val doc = e.getData(CommonDataKeys.EDITOR)?.document
    // Enablement checks the editor in the event context, not the console field; a missing editor
    // counts as empty and disables the action.
    e.presentation.isEnabled = (doc?.textLength ?: 0) > 0
  }
}
