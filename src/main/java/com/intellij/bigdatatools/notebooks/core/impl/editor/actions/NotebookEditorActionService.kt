/*
 * Maps notebook editor actions such as run, stop, clear output, delete, insert and caret
 * navigation onto notebook operations, with subclasses supplying execution through the abstract
 * hooks. Most actions first resolve the event into a NotebookExecutionData of project, PSI cell
 * and virtual file via getNotebookExecutionData and return quietly when it is null. The run
 * variants pick a slice of the file's PSI cells and hand it to runCells, which filters with
 * isExecutable and calls executeCell. Structural edits create an ExternalNotebookModifier per call
 * and destroy it in a finally block.
 */
package com.intellij.bigdatatools.notebooks.core.impl.editor.actions

import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookCell
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookCellType
import com.intellij.bigdatatools.notebooks.core.api.psi.PsiCell
import com.intellij.bigdatatools.notebooks.core.impl.editor.NotebookEditorUtils
import com.intellij.bigdatatools.notebooks.core.impl.editor.external.ExternalNotebookModifier
import com.intellij.bigdatatools.notebooks.core.impl.editor.getCellIndex
import com.intellij.bigdatatools.notebooks.core.impl.editor.getPsiCells
import com.intellij.bigdatatools.notebooks.core.impl.editor.getPsiFile
import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.application.runUndoTransparentWriteAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ReadOnlyModificationException
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.fileEditor.impl.IdeDocumentHistoryImpl
import com.intellij.openapi.project.Project

abstract class NotebookEditorActionService {
  /**
   * Returns the cell that was actually executed, or null when the event carries no notebook data
   * or the cell is not executable or throws.
   */
  fun runCell(event: AnActionEvent): PsiCell? {
    return getNotebookExecutionData(event)?.let { (project, cell, virtualFile) ->
      runCells(project, virtualFile, listOf(cell))
    }
  }

  open fun clearCellOutput(executionData: NotebookExecutionData) {
    val (_, cell, virtualFile) = executionData
    // The PSI cell's index is reused to address the notebook model's cell list, so both are
    // indexed alike here.
    val index = cell.getCellIndex()
    val notebook = virtualFile.notebook
    val cellToClear = notebook.cells[index]
    notebook.performModification {
      cellToClear.output = null
    }
  }

  open fun clearAllOutputs(executionData: NotebookExecutionData) {
    val (_, _, virtualFile) = executionData
    val notebook = virtualFile.notebook
    notebook.performModification {
      notebook.cells.forEach {
        it.output = null
      }
    }
  }

  fun stopCell(event: AnActionEvent) {
    getNotebookExecutionData(event)?.let { (project, cell, virtualFile) -> stopCellExecution(project, cell, virtualFile) }
  }

  /**
   * The caret moves to the next cell only when runCell reports an executed cell; a skipped or
   * failed cell leaves the selection unchanged.
   */
  fun runCellAndSelectBelow(event: AnActionEvent): PsiCell? {
    val psiCell = runCell(event)
    if (psiCell != null) {
      selectCellBelow(psiCell, event)
    }
    return psiCell
  }

  fun runAll(event: AnActionEvent) {
    getNotebookExecutionData(event)?.let { (project, _, virtualFile) ->
      val allCells = getPsiCells(project, virtualFile)
      runCells(project, virtualFile, allCells)
    }
  }

  fun runAllBelow(event: AnActionEvent) {
    getNotebookExecutionData(event)?.let { (project, psiCell, virtualFile) ->
      val allCells = getPsiCells(project, virtualFile)
      val index = allCells.indexOf(psiCell)
      // The range includes the current cell: with five cells and the current one at index 2, cells
      // 2, 3 and 4 run.
      val cellsBelow = allCells.subList(index, allCells.size)
      runCells(project, virtualFile, cellsBelow)
    }
  }

  fun runAllAbove(event: AnActionEvent) {
    getNotebookExecutionData(event)?.let { (project, psiCell, virtualFile) ->
      val allCells = getPsiCells(project, virtualFile)
      val index = allCells.indexOf(psiCell)
      // The upper bound is exclusive, so the current cell is left out: at index 2 only cells 0 and
      // 1 run.
      val cellsAbove = allCells.subList(0, index)
      runCells(project, virtualFile, cellsAbove)
    }
  }

  fun deleteCell(event: AnActionEvent) {
    val editor = getEditor(event) as? EditorEx ?: return
    val notebookModifier = ExternalNotebookModifier(editor)
    try {
      val cell = event.getPsiCell() ?: return
      val cellIndex = cell.getCellIndex()
      val textRange = cell.textRange
      // a guarded range inside the cell means it must not be removed
      val highlighter = editor.document.getRangeGuard(textRange.startOffset + 1, textRange.endOffset - 1)
      if (highlighter != null) {
        NotebookEditorUtils.showReadOnlyHint(editor, highlighter)
        return
      }
      try {
        notebookModifier.removeCell(cellIndex)
      }
      catch (e: ReadOnlyModificationException) {
        LOG.trace(e)
      }
    }
    finally {
      // Runs on every exit path, including the early returns above, so the modifier is always
      // released.
      notebookModifier.destroy()
    }
  }

  fun insertNewEmptyCell(event: AnActionEvent, destination: InsertionDestination, cellType: NotebookCellType = NotebookCellType.CODE) {
    val editor = getEditor(event) as? EditorEx ?: return
    val cell = event.dataContext.getPsiCell() ?: throw Exception("Index isn't found")
    val file = editor.virtualFile as? NotebookVirtualFile ?: throw Exception("NotebookVirtualFile is not found")

    val initialIndex: Int = cell.getCellIndex()
    // BELOW places the new cell right after the current one (index 3 gives 4); otherwise it takes
    // the current index, pushing the current cell down.
    val inserterIndex: Int = if (destination == InsertionDestination.BELOW) {
      initialIndex + 1
    } else {
      initialIndex
    }

    // the new cell reuses the interpreter marker of the cell preceding it
    val notebook = file.notebook
    // The cell that will precede the new one sits at inserterIndex - 1; inserting at index 0 has
    // no predecessor, so the first cell is used instead.
    val cellCandidate: NotebookCell = if (inserterIndex >= 1) {
      notebook.cells[inserterIndex - 1]
    } else {
      notebook.cells[0]
    }

    // A blank interpreter code gives an empty prefix; otherwise the prefix is the notebook
    // delimiter, the code and a newline.
    val interpreterCodeSnippet = if (cellCandidate.interpreterCode.isNotBlank()) {
      notebook.delimiter + cellCandidate.interpreterCode + "\n"
    }
    else ""

    val newCellCandidate = notebook.buildCell(interpreterCodeSnippet, cellType)

    val notebookModifier = ExternalNotebookModifier(editor)
    val psiFile = file.getPsiFile(editor.project!!)
    try {
      notebookModifier.addCell(newCellCandidate, inserterIndex)
      // The new cell is read back from the PSI file at the same index once addCell has inserted
      // it, to find where its source starts.
      val notebookCell = psiFile.cells[inserterIndex]
      val cellSourceOffset = notebookCell.source.textOffset

      runUndoTransparentWriteAction {
        // The caret lands one offset past the start of the new cell's source and the view is
        // centred on it.
        val offset = cellSourceOffset + 1
        editor.caretModel.moveToOffset(offset)
        editor.scrollingModel.scrollToCaret(ScrollType.CENTER)
      }
    }
    catch (e: ReadOnlyModificationException) {
      // A read-only insert is logged at info level and the caret is not moved.
      LOG.info(e)
      return
    }
    finally {
      notebookModifier.destroy()
    }
  }

  fun setCaretAndScrollPosition(psiCell: PsiCell, event: AnActionEvent, getOffset: (PsiCell) -> Int?) {
    val nextCellOffset = getOffset(psiCell) ?: return
    getEditor(event)?.moveToOffset(nextCellOffset)
  }

  /**
   * Cells rejected by isExecutable are skipped, and an exception from one cell is logged while the
   * loop carries on with the rest.
   */
  protected open fun runCells(project: Project, noteVirtualFile: NotebookVirtualFile, cells: List<PsiCell>): PsiCell? {
    var firstExecutedCell: PsiCell? = null
    cells.forEach { cell ->
      if (!isExecutable(cell, noteVirtualFile)) return@forEach
      try {
        executeCell(cell)
        // Only the first cell that executes without throwing is remembered and returned.
        if (firstExecutedCell == null) firstExecutedCell = cell
      }
      catch (e: Exception) {
        LOG.error(e)
      }
    }
    return firstExecutedCell
  }

  protected abstract val notebookLanguage: Language

  abstract fun getNotebookExecutionData(event: AnActionEvent): NotebookExecutionData?

  protected abstract fun isExecutable(cell: PsiCell, notebookVirtualFile: NotebookVirtualFile): Boolean

  protected abstract fun executeCell(psiCell: PsiCell)

  protected abstract fun stopCellExecution(project: Project, psiCell: PsiCell, notebookVirtualFile: NotebookVirtualFile)

  protected abstract fun createEmptyCell(project: Project, cellType: NotebookCellType): ASTNode

  protected abstract fun selectCellBelow(cell: PsiCell, event: AnActionEvent)

  /**
   * Action methods destructure this by position, so the order project, cell, file must stay as
   * declared.
   */
  data class NotebookExecutionData(val project: Project, val psiCell: PsiCell, val notebookVirtualFile: NotebookVirtualFile)


  protected abstract val sourceCodeLineSpan: Int

  private fun getEditor(event: AnActionEvent): Editor? = event.dataContext.getData(PlatformDataKeys.EDITOR)

  /**
   * Returns null when the next sibling is not a PsiCell, in which case setCaretAndScrollPosition
   * leaves the caret where it is.
   */
  fun getNextOffset(psiCell: PsiCell): Int? = psiCell.nextSibling?.let {
    when (it) {
      is PsiCell -> getNotebookCellSelectionOffset(it, sourceCodeLineSpan)
      else -> null
    }
  }

  protected abstract fun getNotebookCellSelectionOffset(psiCell: PsiCell, sourceCodeLineSpan: Int): Int?

  fun getPreviousOffset(psiCell: PsiCell): Int? = psiCell.prevSibling?.let {
    when (it) {
      is PsiCell -> getNotebookCellSelectionOffset(it, sourceCodeLineSpan)
      else -> null
    }
  }

  /**
   * Scrolls only as far as needed to show the caret, unlike the centring used after inserting a
   * cell.
   */
  private fun Editor.moveToOffset(offset: Int) {
    caretModel.primaryCaret.moveToOffset(offset)
    scrollingModel.scrollToCaret(ScrollType.MAKE_VISIBLE)
  }

  companion object {
    private val LOG: Logger = Logger.getInstance(IdeDocumentHistoryImpl::class.java)
  }
}
