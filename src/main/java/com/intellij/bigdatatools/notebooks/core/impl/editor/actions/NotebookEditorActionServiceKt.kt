/*
 * Finds the notebook paragraph an action applies to. It first walks up from a PSI element stored
 * in the data context under a custom key. Failing that, it maps the caret offset of the focused
 * text editor to a cell of the notebook file.
 */
package com.intellij.bigdatatools.notebooks.core.impl.editor.actions

import com.intellij.bigdatatools.notebooks.core.api.psi.PsiCell
import com.intellij.bigdatatools.notebooks.core.impl.editor.getNotebookCellByOffset
import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil

/**
 * Data key under which callers may put the PsiElement that a paragraph action should start from.
 */
const val PSI_ELEMENT_DATA_ID = "PsiElementDataId"

fun AnActionEvent.getPsiCell(): PsiCell? = dataContext.getPsiCell()

fun DataContext.getPsiCell(): PsiCell? {
  val psiElement = getData(PSI_ELEMENT_DATA_ID) as? PsiElement
  // The two-argument getParentOfType is a strict search, so only ancestors of the element count. A
  // null element gives null, which falls through to the caret lookup.
  PsiTreeUtil.getParentOfType(psiElement, PsiCell::class.java)?.apply {
    return this
  }

  // A missing project, a non-text editor or a non-notebook file each ends the lookup with null.
  val project: Project = getData(PlatformDataKeys.PROJECT) ?: return null
  val editor = getData(PlatformDataKeys.FILE_EDITOR) as? TextEditor ?: return null
  val notebookFile = editor.file as? NotebookVirtualFile ?: return null
  // Only the primary caret's offset is used; any other carets are ignored.
  return getNotebookCellByOffset(project, notebookFile, editor.editor.caretModel.primaryCaret.offset)
}
