/*
 * Helpers that link a notebook's virtual file, its PSI cells and its notebook model cells. Cells
 * are found either by text offset or by position. psiCell and notebookCell convert between the PSI
 * cell list and notebook.cells by a shared index, so both lists must stay in the same order.
 * Editors and NotebookVirtualFiles are attached to another VirtualFile through user-data keys, and
 * lookups return null when nothing was stored. The last two helpers run edits as an undoable write
 * command and move work onto the event thread inside a transaction.
 */
package com.intellij.bigdatatools.notebooks.core.impl.editor

import com.intellij.bigdatatools.notebooks.core.api.nbformat.BasicNotebook
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookCell
import com.intellij.bigdatatools.notebooks.core.api.psi.PsiCell
import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.notebooks.core.impl.psi.NotebookPsiFile
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.TransactionGuard
import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import com.intellij.psi.util.PsiTreeUtil

fun getPsiCells(project: Project, notebookVirtualFile: NotebookVirtualFile): List<PsiCell> {
  return notebookVirtualFile.getPsiFile(project).cells
}

val NOTEBOOK_EDITOR_KEY = Key.create<Editor>("NOTEBOOK_EDITOR_KEY")

val NOTEBOOK_VIRTUAL_FILE_KEY = Key.create<NotebookVirtualFile>("NOTEBOOK_VIRTUAL_FILE_KEY")

/**
 * Requires findFile to yield a NotebookPsiFile; any other result, including null, makes the cast
 * throw.
 */
fun NotebookVirtualFile.getPsiFile(project: Project): NotebookPsiFile =
  PsiManager.getInstance(project).findFile(this) as NotebookPsiFile

fun getPsiCells(project: Project, editor: TextEditor): List<PsiCell>? {
  val notebookVirtualFile = editor.file as? NotebookVirtualFile ?: return null
  return getPsiCells(project, notebookVirtualFile)
}


/**
 * Returns null when no file is given or the offset lies before the first cell.
 */
fun getNotebookCellByOffset(project: Project, virtualFile: NotebookVirtualFile?, offset: Int): PsiCell? {
  val cells = virtualFile?.let { getPsiCells(project, it) } ?: return null

  val cellIndex = getCellIndex(cells, offset)
  return if (cellIndex < 0) null
  else cells[cellIndex]
}

/**
 * Gives the index of the last cell whose text offset is at or before the offset, or -1 if there is
 * none. For cells starting at 0, 10 and 25 with offset 12, the flags are true, true, false, so the
 * result is 1.
 */
fun getCellIndex(cells: List<PsiCell>, offset: Int): Int {
  return cells.asSequence()
    .map { s -> s.textOffset <= offset }
    .lastIndexOf(true)
}

fun getNotebookEditorByOriginalVirtualFile(virtualFile: VirtualFile): Editor? =
  virtualFile.getUserData(NOTEBOOK_EDITOR_KEY)


fun getDocumentByOriginalVirtualFile(virtualFile: VirtualFile): Document? {
  return getNotebookEditorByOriginalVirtualFile(virtualFile)?.document
}

fun getNotebookVirtualFileByOriginalVirtualFile(virtualFile: VirtualFile): NotebookVirtualFile? =
  virtualFile.getUserData(NOTEBOOK_VIRTUAL_FILE_KEY)

/**
 * Returns null when the editor's file is not a NotebookVirtualFile or no cell starts at or before
 * the offset.
 */
fun getIndexedNotebookCellByOffset(project: Project, editor: TextEditor, offset: Int): IndexedCell? {
  val cells = getPsiCells(project, editor) ?: return null
  val cellIndex = getCellIndex(cells, offset)

  return if (cellIndex < 0) null
  else IndexedCell(cellIndex, cells[cellIndex], cellIndex == cells.size - 1)
}

fun PsiCell.getVirtualFile(): NotebookVirtualFile? {
  val virtualFile = this.containingFile.virtualFile
  return virtualFile as? NotebookVirtualFile
}

/**
 * Counts only PsiCell siblings under the same parent, so other child elements do not shift the
 * index.
 */
fun PsiCell.getCellIndex(): Int {
  return parent.children.asSequence().filterIsInstance<PsiCell>().indexOf(this)
}

/**
 * The command makes the write action one undoable step. It is given an empty name and group id.
 */
fun executeWriteCommand(project: Project, body: () -> Unit) {
  CommandProcessor.getInstance()
    .executeCommand(project, { ApplicationManager.getApplication().runWriteAction(Computable { body() }) }, "", "")
}

/**
 * Runs body on the event thread, blocking the caller if it is on another thread, and waits for the
 * transaction to finish.
 */
fun invokeAndWaitGuard(body: () -> Unit) {
  invokeAndWaitIfNeeded {
    TransactionGuard.getInstance().submitTransactionAndWait {
      body()
    }
  }
}

/**
 * Assumes the PSI cells, collected in tree order, line up with notebook.cells. A cell missing from
 * notebook.cells gives index -1, and the array access then throws.
 */
fun NotebookCell.psiCell(editor: Editor): PsiCell {
  val notebookVirtualFile = FileDocumentManager.getInstance().getFile(editor.document)  as NotebookVirtualFile
  val project = editor.project!!

  val psiFile = PsiManager.getInstance(project).findFile(notebookVirtualFile)
  val cells = PsiTreeUtil.collectElementsOfType(psiFile, PsiCell::class.java).toTypedArray()
  val cellIndex = notebookVirtualFile.notebook.cells.indexOf(this)
  return cells[cellIndex]
}

/**
 * This is the inverse of psiCell, using the same positional index. It throws when the cell's file
 * is not a NotebookVirtualFile.
 */
fun PsiCell.notebookCell(): NotebookCell {
  val index = getCellIndex()
  val virtualFile = getVirtualFile() ?: throw Exception("Virtual File is not found for PsiCell")

  return virtualFile.notebook.cells[index]
}

/**
 * Returns null when the editor's document is not backed by a NotebookVirtualFile.
 */
fun Editor.getNotebook(): BasicNotebook? {
  val virtualFile = FileDocumentManager.getInstance().getFile(document) as? NotebookVirtualFile
  return virtualFile?.notebook
}
