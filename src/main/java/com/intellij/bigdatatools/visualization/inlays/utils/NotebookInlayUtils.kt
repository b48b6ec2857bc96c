/*
 * Runs a registered IDE action, looked up by id, against a notebook cell. It builds a synthetic
 * action event whose data context holds the editor, the editor's project and a PSI element nested
 * inside the cell.
 */
package com.intellij.bigdatatools.visualization.inlays.utils

import com.intellij.bigdatatools.notebooks.core.api.psi.PsiCell
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement

object NotebookInlayUtils {
  private fun createActionEvent(editor: Editor, element: PsiElement): AnActionEvent {
    // The element is stored under a plain string key. The project comes from the editor and may be
    // null.
    val dataMap = mapOf<String, Any?>(
      "PsiElementDataId" to element,
      PlatformDataKeys.EDITOR.name to editor,
      PlatformDataKeys.PROJECT.name to editor.project,
    )
    // The event has an empty place, no presentation and no parent data context, so only these
    // three entries can be looked up.
    return AnActionEvent.createFromDataContext("", null, SimpleDataContext.getSimpleContext(dataMap, null))
  }

  fun performCellAction(editor: Editor, psiCell: PsiCell, actionName: String) {
    // actionName must be a registered action id, because the lookup result is used without a null
    // check.
    val action = ActionManager.getInstance().getAction(actionName)
    // The cell must have a first child that itself has a first child, and that grandchild is what
    // the action receives.
    val actionEvent = createActionEvent(editor, psiCell.firstChild.firstChild)
    action.actionPerformed(actionEvent)
  }
}
