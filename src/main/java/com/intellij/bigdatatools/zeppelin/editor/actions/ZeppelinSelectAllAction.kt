/*
 * Selects text in a notebook editor one cell at a time. The first invocation selects the PSI cell
 * that contains the caret. Invoking it again while exactly that cell is selected widens the
 * selection to the whole document, starting at offset 1. When no cell contains the caret, the
 * whole document is selected from offset 0. The action is enabled only when the event's PSI file
 * is a NotebookPsiFile.
 */
package com.intellij.bigdatatools.zeppelin.editor.actions

import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.notebooks.core.impl.editor.getPsiCells
import com.intellij.bigdatatools.notebooks.core.impl.psi.NotebookPsiFile
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.psi.PsiDocumentManager

class ZeppelinSelectAllAction : AnAction() {
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = e.getData(CommonDataKeys.PSI_FILE) is NotebookPsiFile
  }

  override fun actionPerformed(e: AnActionEvent) {
    val editor = e.getData(CommonDataKeys.EDITOR) ?: return

    val project = e.getData(CommonDataKeys.PROJECT) ?: return
    val file = FileDocumentManager.getInstance().getFile(editor.document) ?: return
    val notebookVirtualFile = file as? NotebookVirtualFile ?: return

    val caretPosition = editor.caretModel.logicalPosition
    val caretOffset = editor.logicalPositionToOffset(caretPosition)

    // Committing first keeps the PSI cell ranges in step with the document text that the caret
    // offset refers to.
    PsiDocumentManager.getInstance(project).commitDocument(editor.document)
    val cells = getPsiCells(project, notebookVirtualFile)
    val cellUnderCaret = cells.firstOrNull { it.textRange.contains(caretOffset) }
    if (cellUnderCaret == null) {
      editor.selectionModel.setSelection(0, editor.document.textLength)
    }
    else {
      val cellTextRange = cellUnderCaret.textRange

      // If the cell is already selected, extend the selection to the whole document
      if (cellTextRange.startOffset == editor.selectionModel.selectionStart || (cellTextRange.startOffset + 1) == editor.selectionModel.selectionStart) {
        if (cellTextRange.endOffset == editor.selectionModel.selectionEnd) {
          editor.selectionModel.setSelection(1, editor.document.textLength)
          return
        }
      }

      // Example: a cell spanning 0..40 is selected as 1..40, while a cell spanning 50..90 stays
      // 50..90.
      editor.selectionModel.setSelection(if (cellTextRange.startOffset == 0) 1 else cellTextRange.startOffset, cellTextRange.endOffset)
    }

  }
}
