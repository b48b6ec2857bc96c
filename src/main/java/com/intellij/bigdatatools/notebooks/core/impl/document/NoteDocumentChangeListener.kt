package com.intellij.bigdatatools.notebooks.core.impl.document

import com.intellij.bigdatatools.notebooks.core.api.nbformat.BasicNotebook
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookCellType
import com.intellij.bigdatatools.notebooks.core.impl.nbformat.NotebookCellBase
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.TextRange

/**
 * Keeps a notebook in step with the document that shows it as text. After each change the text is split into cells again
 * ([BasicNotebook.splitText]); the cells equal at the start and at the end stay as they are, the changed ones in between
 * take the new sources in order, and the rest are added or removed. The cells' ranges follow the text.
 */
class NoteDocumentChangeListener private constructor(private val note: BasicNotebook, private val document: Document) : DocumentListener {
  @Volatile
  private var suspended = 0

  override fun documentChanged(event: DocumentEvent) {
    if (suspended == 0) sync() else updateRanges()
  }

  /** Changes the document without changing the notebook; the caller keeps both in step. */
  fun <T> withoutSync(body: () -> T): T {
    suspended++
    try {
      return body()
    }
    finally {
      suspended--
    }
  }

  fun sync() {
    val text = document.text
    val ranges = note.splitText(text)
    val sources = ranges.mapIndexed { i, r -> note.cellSource(text.substring(r.startOffset, r.endOffset - if (i < ranges.lastIndex) 1 else 0)) }
    val cells = note.cells.toList()
    var prefix = 0
    while (prefix < cells.size && prefix < sources.size && cells[prefix].source == sources[prefix]) prefix++
    var suffix = 0
    while (suffix < cells.size - prefix && suffix < sources.size - prefix && cells[cells.size - 1 - suffix].source == sources[sources.size - 1 - suffix]) suffix++
    val changed = minOf(cells.size, sources.size) - prefix - suffix
    for (i in prefix until prefix + changed) {
      (cells[i] as? NotebookCellBase)?.textRange = ranges[i]
      cells[i].source = sources[i]
    }
    for (i in prefix + changed until sources.size - suffix) {
      val cell = note.buildCell(text.substring(ranges[i].startOffset, ranges[i].endOffset - if (i < ranges.lastIndex) 1 else 0), NotebookCellType.CODE)
      (cell as? NotebookCellBase)?.textRange = ranges[i]
      note.addCell(cell, i)
    }
    repeat(cells.size - suffix - (prefix + changed)) { note.removeCell(prefix + changed) }
    updateRanges(ranges)
  }

  /** Gives each cell its range in the document (while they agree in number). */
  fun updateRanges(ranges: List<TextRange> = note.splitText(document.charsSequence)) {
    val cells = note.cells
    if (ranges.size == cells.size) cells.forEachIndexed { i, c -> (c as? NotebookCellBase)?.textRange = ranges[i] }
  }

  companion object {
    private val KEY = Key.create<NoteDocumentChangeListener>("NoteDocumentChangeListener")

    /** Listens to the document (once per document) and gives the cells their ranges. */
    fun registerNoteListener(note: BasicNotebook, document: Document): NoteDocumentChangeListener =
      synchronized(document) {
        document.getUserData(KEY) ?: NoteDocumentChangeListener(note, document).also {
          document.putUserData(KEY, it)
          document.addDocumentListener(it)
          it.updateRanges()
        }
      }

    fun getFor(document: Document): NoteDocumentChangeListener? = document.getUserData(KEY)
  }
}
