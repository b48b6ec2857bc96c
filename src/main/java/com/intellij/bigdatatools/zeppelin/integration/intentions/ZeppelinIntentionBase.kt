/*
 * Shared base for the Zeppelin paragraph intentions: it sets the menu text at construction, runs
 * invocation inside a write action and offers intentions only in files of ZeppelinFileType.
 * Subclasses pass an action id to performCurrentCellAction, which finds the PsiCell under the
 * caret and calls that action with a data context built around the cell.
 */
package com.intellij.bigdatatools.zeppelin.integration.intentions

import com.intellij.bigdatatools.notebooks.core.api.psi.PsiCell
import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.zeppelin.file.ZeppelinFileType
import com.intellij.codeInsight.intention.PriorityAction
import com.intellij.codeInsight.intention.impl.BaseIntentionAction
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Iconable
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.util.PsiTreeUtil

abstract class ZeppelinIntentionBase(text: String) : BaseIntentionAction(), Iconable, PriorityAction {
  init {
    setText(text)
  }

  /**
   * Final, so the call from init cannot dispatch to a subclass override before that subclass is
   * initialized.
   */
  final override fun setText(text: String) {
    super.setText(text)
  }

  override fun getFamilyName() = "ZeppelinIntention"

  /**
   * The platform wraps invoke in a write action, so the cell actions it triggers run with write
   * access.
   */
  override fun startInWriteAction(): Boolean = true

  override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean {
    editor ?: return false
    file ?: return false

    if (file.viewProvider.fileType != ZeppelinFileType)
      return false

    return true
  }

  companion object {
    private fun createActionEvent(editor: Editor, element: PsiElement): AnActionEvent {
      // With no parent context, the action sees only these three entries; the element is stored
      // under the literal PsiElementDataId key.
      val dataContext = SimpleDataContext.getSimpleContext(mapOf("PsiElementDataId" to element,
                                                                 PlatformDataKeys.EDITOR.name to editor,
                                                                 PlatformDataKeys.PROJECT.name to editor.project), null)
      return AnActionEvent.createFromDataContext("", null, dataContext)
    }

    private fun performCellAction(editor: Editor, psiCell: PsiCell, actionName: String) {
      val action = ActionManager.getInstance().getAction(actionName)
      // The action receives the first child of the cell's first child, not the cell itself.
      val actionEvent = createActionEvent(editor, psiCell.firstChild.firstChild)
      action.actionPerformed(actionEvent)
    }

    fun performCurrentCellAction(editor: Editor, actionName: String) {
      val currentCell = FileDocumentManager.getInstance().getFile(editor.document) as? NotebookVirtualFile ?: return
      val psiFile = PsiManager.getInstance(editor.project!!).findFile(currentCell) ?: return

      val existedCells = PsiTreeUtil.collectElementsOfType(psiFile, PsiCell::class.java)
      val offset = editor.logicalPositionToOffset(editor.caretModel.logicalPosition)
      // Example: with cells spanning offsets 0–40 and 50–90, a caret at 55 picks the second cell,
      // while a caret at 45 matches none and nothing runs.
      val currentElement = existedCells.firstOrNull { offset in it.textRange }

      if (currentElement != null) {
        performCellAction(editor, currentElement, actionName)
      }
    }
  }
}
