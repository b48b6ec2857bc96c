/*
 * On creation and on every notebook event, drops its guard and, if the note has exactly one cell,
 * guards that cell's first line. The guard is recomputed from scratch each time, so it follows the
 * cell's current offsets. destroy removes it and is also the first step of each update.
 */
package com.intellij.bigdatatools.zeppelin.notebook.listeners

import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookChangeListener
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookEvent
import com.intellij.bigdatatools.notebooks.core.impl.editor.NotebookEditorUtils
import com.intellij.bigdatatools.notebooks.core.impl.editor.getNotebook
import com.intellij.bigdatatools.notebooks.core.impl.nbformat.NotebookCellBase
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.RangeMarker

/**
 * For servers that cannot remove a note's last paragraph: while the note has one paragraph, its marker line is guarded, so
 * the paragraph cannot be deleted.
 */
class BlockLastCellListener(private val editor: Editor) : NotebookChangeListener {
  private var guard: RangeMarker? = null

  init {
    update()
  }

  override fun onEvent(notebookEvent: NotebookEvent) = update()

  private fun update() {
    destroy()
    // With zero or several cells, or one that is not a NotebookCellBase, nothing stays guarded.
    val cell = editor.getNotebook()?.cells?.singleOrNull() as? NotebookCellBase ?: return
    val document = editor.document
    val start = cell.textRange.startOffset
    // The guard ends at the first line's end but covers at least two characters and never passes
    // the text's end; "%md" at 0 gives [0,3), and a line holding only "%" at 0 gives [0,2).
    val end = maxOf(document.getLineEndOffset(document.getLineNumber(start)), start + 2).coerceAtMost(document.textLength)
    guard = document.createGuardedBlock(start, end).apply {
      putUserData(NotebookEditorUtils.READONLY_MARKER_REASON, "The last paragraph cannot be removed on this Zeppelin server.")
    }
  }

  fun destroy() {
    guard?.let { editor.document.removeGuardedBlock(it) }
    guard = null
  }
}
