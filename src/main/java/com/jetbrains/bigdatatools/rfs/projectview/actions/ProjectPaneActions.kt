/*
 * Collects the platform copy, paste and cut actions plus the plugin-provided pane actions, binds
 * their shortcuts to the pane's tree, and shows them all in the tree's context menu, with the
 * default actions first and the provided ones after a separator.
 */
package com.jetbrains.bigdatatools.rfs.projectview.actions

import com.intellij.ide.dnd.aware.DnDAwareTree
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.IdeActions
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.project.Project
import com.intellij.ui.PopupHandler

object ProjectPaneActions {
  private val ids = arrayOf(IdeActions.ACTION_COPY, IdeActions.ACTION_PASTE, IdeActions.ACTION_CUT)

  fun install(project: Project, paneTree: DnDAwareTree, pane: RfsPaneActionsOwner) {
    // Ids the ActionManager does not know are dropped, so this list may hold fewer than three
    // actions.
    val defaultActions = ids.mapNotNull { ActionManager.getInstance().getAction(it) }

    val providedActions = RfsProjectPaneActionFactory.createActions(project, pane)

    (defaultActions + providedActions).forEach { action ->
      action.registerCustomShortcutSet(paneTree.component, pane)
    }

    PopupHandler.installPopupHandler(paneTree, object : ActionGroup() {
      override fun getChildren(e: AnActionEvent?): Array<AnAction> {
        // Rebuilt on each popup request from the two lists captured when install ran.
        val actions = defaultActions + arrayOf(Separator.getInstance()) + providedActions
        return actions.toTypedArray()
      }
    }, ActionPlaces.SCOPE_VIEW_POPUP, ActionManager.getInstance(), null)
  }
}
