/*
 * Folds away the body of each paragraph whose config sets editorHide to true, leaving its first
 * (marker) line and a "..." placeholder. The folds are rebuilt from scratch on the Swing thread,
 * once at construction and again after any notebook event except a cell change that leaves the
 * cell config untouched. regions holds only the folds this class added, so each rebuild removes
 * exactly those.
 */
package com.intellij.bigdatatools.zeppelin.editor.service

import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellChanged
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookChangeListener
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookEvent
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebook
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebookSchema
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.FoldRegion
import javax.swing.SwingUtilities

/**
 * Folds the code of the paragraphs whose editor is hidden (config.editorHide), leaving their marker line.
 */
class ZeppelinParagraphFoldingManager(private val editor: Editor, private val note: ZeppelinNotebook) : NotebookChangeListener, Disposable {
  private val regions = mutableListOf<FoldRegion>()

  init {
    note.addNotebookChangeListener(this)
    update()
  }

  override fun onEvent(notebookEvent: NotebookEvent) {
    if (notebookEvent !is CellChanged || ZeppelinNotebookSchema.cellConfig in notebookEvent.changedFields) update()
  }

  private fun update() = SwingUtilities.invokeLater {
    if (editor.isDisposed) return@invokeLater
    val document = editor.document
    // The folding model accepts region changes only inside a batch operation.
    editor.foldingModel.runBatchFoldingOperation {
      regions.forEach { editor.foldingModel.removeFoldRegion(it) }
      regions.clear()
      for (cell in note.cells) {
        if (cell.config?.get(ZeppelinNotebookSchema.editorHide)?.takeIf { it.isJsonPrimitive }?.asBoolean != true) continue
        val range = cell.textRange
        // Empty cells are skipped. So are ranges that run past the document's end, because those
        // offsets cannot be looked up below.
        if (range.isEmpty || range.endOffset > document.textLength) continue
        val start = document.getLineEndOffset(document.getLineNumber(range.startOffset))
        // Example: a cell "%sql\nselect 1\n" at 0..14 folds 4..13, so the marker stays visible and
        // the closing newline is kept. A paragraph with only its marker line gives end == start
        // and no fold.
        val end = range.endOffset - if (document.charsSequence.getOrNull(range.endOffset - 1) == '\n') 1 else 0
        if (end > start) regions += editor.foldingModel.addFoldRegion(start, end, "...").apply { isExpanded = false }
      }
    }
  }

  override fun dispose() {
    note.removeNotebookChangeListener(this)
  }
}
