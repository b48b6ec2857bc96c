/*
 * Adapts the generic notebook editor actions to Zeppelin notes. It builds execution data from an
 * action event, creates new cells by parsing a text template, and sends run, stop and clear
 * requests to the container that the Zeppelin connection finds for the note's virtual file. When
 * no container is found, those requests quietly do nothing because every call goes through safe
 * calls. For runCells, all requested cells are queued on the note's executing manager and only the
 * first is started here; a file with no manager falls back to the base class.
 */
package com.intellij.bigdatatools.zeppelin.editor.actions

import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookCellType
import com.intellij.bigdatatools.notebooks.core.api.psi.PsiCell
import com.intellij.bigdatatools.notebooks.core.api.psi.PsiSource
import com.intellij.bigdatatools.notebooks.core.impl.editor.getCellIndex
import com.intellij.bigdatatools.notebooks.core.impl.editor.getVirtualFile
import com.intellij.bigdatatools.notebooks.core.impl.editor.notebookCell
import com.intellij.bigdatatools.notebooks.core.impl.editor.actions.NotebookEditorActionService
import com.intellij.bigdatatools.notebooks.core.impl.editor.actions.getPsiCell
import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.notebooks.jupyter.nbformat.JupyterCellType
import com.intellij.bigdatatools.zeppelin.components.ZeppelinComponent
import com.intellij.bigdatatools.zeppelin.editor.service.ZeppelinExecutingManager
import com.intellij.bigdatatools.zeppelin.language.ZeppelinLanguage
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.util.PsiTreeUtil

class ZeppelinEditorActionService : NotebookEditorActionService() {
  override val notebookLanguage: Language = ZeppelinLanguage
  override val sourceCodeLineSpan: Int = 0

  /**
   * Returns null unless the event carries a project, a PSI cell and that cell's virtual file.
   */
  override fun getNotebookExecutionData(event: AnActionEvent): NotebookExecutionData? {
    val project = event.dataContext.getData(PlatformDataKeys.PROJECT) ?: return null
    val psiCell = event.getPsiCell() ?: return null
    val virtualFile = psiCell.getVirtualFile() ?: return null
    return NotebookExecutionData(project, psiCell, virtualFile)
  }

  override fun createEmptyCell(project: Project, cellType: NotebookCellType): ASTNode {
    // Markdown cells get the %md interpreter prefix, while raw and every other type get a bare %
    // prefix, each followed by an empty line.
    val initText = when (cellType) {
      JupyterCellType.MARKDOWN -> "%md\n\n"
      JupyterCellType.RAW -> "%\n\n"
      else -> "%\n\n"
    }
    val file = PsiFileFactory.getInstance(project).createFileFromText(ZeppelinLanguage, initText)
    // The template is parsed into a throwaway file, and this relies on a PsiCell being the second
    // child of the root's first child.
    val psiFileNode = file.viewProvider.getPsi(ZeppelinLanguage).children[0]
    val sourceNode = (psiFileNode.children[1] as PsiCell).node
    // A copy is returned so the node belongs to no tree and can be inserted into the real
    // notebook.
    return sourceNode.copyElement()
  }

  override fun isExecutable(cell: PsiCell, notebookVirtualFile: NotebookVirtualFile): Boolean {
    // Every cell counts as executable, whatever its interpreter or content.
    return true
  }

  override fun executeCell(psiCell: PsiCell) {
    val paragraphIndex = psiCell.getCellIndex()
    val notebookVirtualFile = psiCell.containingFile.virtualFile as NotebookVirtualFile
    val cell = psiCell.notebookCell() as ZeppelinCell
    // Blank paragraphs are never sent; a non-blank one is run by its position index in the
    // notebook.
    if (cell.text.isBlank()) return

    val container = ZeppelinComponent.connectionFor(psiCell.project).getOrContainerByVirtualFile(notebookVirtualFile)
    container?.actions?.runParagraph(paragraphIndex)
  }

  override fun stopCellExecution(project: Project, psiCell: PsiCell, notebookVirtualFile: NotebookVirtualFile) {
    val container = ZeppelinComponent.connectionFor(psiCell.project).getOrContainerByVirtualFile(notebookVirtualFile)
    // This stops all work in the note's container, not just psiCell.
    container?.actions?.stopAll()
  }

  override fun clearAllOutputs(executionData: NotebookExecutionData) {
    val container = ZeppelinComponent.connectionFor(executionData.project)
      .getOrContainerByVirtualFile(executionData.notebookVirtualFile)
    container?.actions?.clearAllOutputs()
  }

  override fun clearCellOutput(executionData: NotebookExecutionData) {
    val container = ZeppelinComponent.connectionFor(executionData.project)
      .getOrContainerByVirtualFile(executionData.notebookVirtualFile)
    container?.actions?.clearCellOutput(executionData.psiCell.getCellIndex())
  }

  override fun selectCellBelow(cell: PsiCell, event: AnActionEvent) {
    val next = cell.nextSibling
    // The caret moves only when something follows the cell, so from the last cell nothing changes.
    if (next != null) {
      setCaretAndScrollPosition(cell, event, ::getNextOffset)
    }
  }

  override fun getNotebookCellSelectionOffset(psiCell: PsiCell, sourceCodeLineSpan: Int): Int? {
    val cellSource = PsiTreeUtil.getChildOfType(psiCell, PsiSource::class.java)
    if (cellSource != null) {
      val sourceText = cellSource.text
      // With sourceCodeLineSpan 0 and source "%md\nhello", nextN is 3 and lastIndex is 8, so the
      // offset becomes 4 and the caret lands after the interpreter line; for "%md\n" the newline
      // is the last character and the offset stays 0.
      var codelineOffset = Math.min(cellSource.textLength, sourceCodeLineSpan)
      val nextN = sourceText.indexOf('\n', codelineOffset)
      if (nextN >= 0 && nextN != sourceText.lastIndex) {
        codelineOffset += nextN + 1
      }
      return cellSource.textOffset + codelineOffset
    }
    return null
  }

  override fun runCells(project: Project, noteVirtualFile: NotebookVirtualFile, cells: List<PsiCell>): PsiCell? {
    // An empty list runs nothing and returns null.
    val firstCell = cells.firstOrNull() ?: return null

    val manager = ZeppelinExecutingManager.getFor(noteVirtualFile)
    if (manager != null) {
      // Every cell is queued before the first is executed, and the remaining queued cells are left
      // to the manager.
      val noteCells = cells.map { it.notebookCell() as ZeppelinCell }
      manager.addCellsToQueue(noteCells)
      executeCell(firstCell)
      return firstCell
    }
    else {
      return super.runCells(project, noteVirtualFile, cells)
    }
  }
}
