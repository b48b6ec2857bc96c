package com.intellij.bigdatatools.notebooks.core.impl.editor.external

import com.intellij.bigdatatools.notebooks.core.api.nbformat.BasicNotebook
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookCell
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookChangeListener
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookEvent
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookOutput
import com.intellij.bigdatatools.notebooks.core.impl.document.NoteDocumentChangeListener
import com.intellij.bigdatatools.notebooks.core.impl.editor.executeWriteCommand
import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.notebooks.core.impl.nbformat.NotebookCellBase
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import java.util.concurrent.ConcurrentHashMap

/**
 * Changes the notebook of an editor from outside the editor (the server, the actions): each change is made to the notebook
 * and to the document together, on the event thread in a write command. The listeners added through this modifier don't hear
 * the notebook's events of this modifier's own changes; other listeners do.
 */
class ExternalNotebookModifier(val editor: Editor) {
  val notebookFile: NotebookVirtualFile = FileDocumentManager.getInstance().getFile(editor.document) as? NotebookVirtualFile
                                          ?: throw IllegalStateException("The editor does not show a notebook")

  val notebook: BasicNotebook
    get() = notebookFile.notebook

  private val document = editor.document
  private val wrappers = ConcurrentHashMap<NotebookChangeListener, NotebookChangeListener>()

  @Volatile
  private var ownChanges = 0

  private val documentListener: NoteDocumentChangeListener
    get() = NoteDocumentChangeListener.registerNoteListener(notebook, document)

  fun addNotebookChangeListener(listener: NotebookChangeListener) {
    val wrapper = object : NotebookChangeListener {
      override fun onEvent(notebookEvent: NotebookEvent) {
        if (ownChanges == 0) listener.onEvent(notebookEvent)
      }
    }
    wrappers[listener] = wrapper
    notebook.addNotebookChangeListener(wrapper)
  }

  fun removeNotebookChangeListener(listener: NotebookChangeListener) {
    wrappers.remove(listener)?.let { notebook.removeNotebookChangeListener(it) }
  }

  fun destroy() {
    wrappers.values.forEach { notebook.removeNotebookChangeListener(it) }
    wrappers.clear()
  }

  /** Runs the body on the event thread as this modifier's own change; a failure there is thrown here (wrapped off that thread). */
  fun <T> runTransaction(body: () -> T): T {
    val application = ApplicationManager.getApplication()
    var result: Result<T>? = null
    val run = Runnable {
      ownChanges++
      try {
        executeWriteCommand(editor.project!!) { result = runCatching(body) }
      }
      finally {
        ownChanges--
      }
    }
    if (application.isDispatchThread) run.run() else application.invokeAndWait(run)
    val r = result ?: throw IllegalStateException("The change did not run")
    return if (application.isDispatchThread) r.getOrThrow() else r.getOrElse { throw RuntimeException(it) }
  }

  fun addCell(cell: NotebookCell, index: Int) = runTransaction { addCellNonBlock(cell, index) }

  /** Adds the cell at the index, its text before the cell now there (or at the end); call it inside a transaction. */
  fun addCellNonBlock(cell: NotebookCell, index: Int) {
    val cells = notebook.cells
    val text = notebook.cellText(cell)
    documentListener.withoutSync {
      when {
        index < cells.size -> document.insertString((cells[index] as NotebookCellBase).textRange.startOffset, text + "\n")
        document.textLength == 0 -> document.insertString(0, text)
        else -> document.insertString(document.textLength, "\n" + text)
      }
    }
    val ranges = notebook.splitText(document.charsSequence)
    (cell as? NotebookCellBase)?.textRange = ranges[index]
    notebook.addCell(cell, index)
    documentListener.updateRanges(ranges)
  }

  fun removeCell(index: Int) = runTransaction {
    val cells = notebook.cells
    val range = (cells[index] as NotebookCellBase).textRange
    val start = if (index == cells.lastIndex && index > 0) (cells[index - 1] as NotebookCellBase).textRange.endOffset - 1 else range.startOffset
    notebook.removeCell(index)
    documentListener.withoutSync { document.deleteString(start, range.endOffset) }
    documentListener.updateRanges()
  }

  /** Takes the fields of the other cell into the notebook's cell; its text in the document changes with its source. */
  fun updateCell(cell: NotebookCell, newCell: NotebookCell) = runTransaction {
    val local = cell as NotebookCellBase
    val oldText = notebook.cellText(cell)
    val json = local.json
    val newJson = newCell.asJsonTree()
    val changed = (json.keySet() + newJson.keySet()).filter { json.get(it) != newJson.get(it) }
    if (changed.isEmpty()) return@runTransaction
    notebook.performModification {
      changed.forEach { key -> newJson.get(key)?.let { json.add(key, it.deepCopy()) } ?: json.remove(key) }
    }
    val newText = notebook.cellText(cell)
    if (newText != oldText) {
      val range = local.textRange
      documentListener.withoutSync { document.replaceString(range.startOffset, range.startOffset + oldText.length, newText) }
    }
    local.notifyChangeFields(changed)
  }

  fun setOutput(cell: NotebookCell, output: NotebookOutput?) = runTransaction {
    cell.output = output
  }

  /** Takes the other notebook's cells and fields: the old cells are removed, the new ones added, and the text replaced. */
  fun replaceNotebook(newNotebook: BasicNotebook): Unit? = runTransaction {
    repeat(notebook.cells.size) { notebook.removeCell(notebook.cells.lastIndex) }
    notebook.performModification {
      notebook.json.keySet().filter { it != notebook.schema.cellFieldName && !newNotebook.json.has(it) }.forEach { notebook.json.remove(it) }
      newNotebook.json.entrySet().filter { it.key != notebook.schema.cellFieldName }.forEach { notebook.json.add(it.key, it.value.deepCopy()) }
    }
    val cells = newNotebook.cells.map { notebook.buildCell(it.asJsonTree().deepCopy()) }
    val text = cells.joinToString("\n") { notebook.cellText(it) }
    documentListener.withoutSync { document.setText(text) }
    val ranges = notebook.splitText(text)
    cells.forEachIndexed { i, c ->
      (c as? NotebookCellBase)?.textRange = ranges[i]
      notebook.addCell(c, i)
    }
  }
}
