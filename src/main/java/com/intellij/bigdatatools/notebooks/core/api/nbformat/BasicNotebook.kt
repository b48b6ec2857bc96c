package com.intellij.bigdatatools.notebooks.core.api.nbformat

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intellij.bigdatatools.notebooks.core.impl.nbformat.NotebookMetadataAwareBase
import com.intellij.openapi.util.TextRange
import java.io.Reader
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A notebook over its JSON: the cells are built from the schema's cell array and share their JSON
 * objects with it, so asJson() always gives the current state.
 */
abstract class BasicNotebook(val schema: NotebookSchema, reader: Reader) : NotebookMetadataAwareBase() {
  final override val json: JsonObject = JsonParser.parseReader(reader).asJsonObject

  private val listeners = CopyOnWriteArrayList<NotebookChangeListener>()

  protected val mutableCells: MutableList<NotebookCell> by lazy {
    val array = json.get(schema.cellFieldName)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
    array.filter { it.isJsonObject }.map { buildCell(it.asJsonObject) }.toMutableList()
  }

  open val cells: List<NotebookCell>
    get() = mutableCells

  abstract fun buildCell(json: JsonObject): NotebookCell

  /** What starts the first line of a cell in the notebook's text, before its interpreter code. */
  abstract val delimiter: String

  /** A new cell of the kind, not in the notebook yet, from its text as the notebook's text shows it. */
  abstract fun buildCell(text: String, cellType: NotebookCellType): NotebookCell

  /** The cell as the notebook's text shows it. */
  open fun cellText(cell: NotebookCell): String = cell.source

  /** The cell's source from its text as the notebook's text shows it. */
  open fun cellSource(text: String): String = text

  /** The notebook as text: the cells' texts in order, each starting on a line of its own. */
  fun asSource(): String = performModification { cells.joinToString("\n") { cellText(it) } }

  /**
   * The ranges of the cells in such a text: a cell starts at 0 and at each line that starts with the delimiter, and takes
   * the line break before the next cell.
   */
  fun splitText(text: CharSequence): List<TextRange> {
    if (text.isEmpty()) return emptyList()
    val starts = listOf(0) + (1 until text.length).filter { text[it - 1] == '\n' && text.startsWith(delimiter, it) }
    return starts.mapIndexed { i, start -> TextRange(start, starts.getOrElse(i + 1) { text.length }) }
  }

  fun addNotebookChangeListener(listener: NotebookChangeListener) {
    listeners.add(listener)
  }

  fun removeNotebookChangeListener(listener: NotebookChangeListener) {
    listeners.remove(listener)
  }

  fun notifyListeners(event: NotebookEvent) = listeners.forEach { it.onEvent(event) }

  fun <T> performModification(body: () -> T): T = synchronized(this) { body() }

  fun getCellIndex(cell: NotebookCell): Int = cells.indexOf(cell)

  fun addCell(cell: NotebookCell, index: Int) {
    performModification {
      mutableCells.add(index, cell)
      syncCells()
    }
    notifyListeners(CellAdded(this, cell, index))
  }

  fun removeCell(index: Int) {
    val cell = performModification {
      mutableCells.removeAt(index).also { syncCells() }
    }
    notifyListeners(CellRemoved(this, cell, index))
  }

  fun asJson(): String = performModification { json.toString() }

  private fun syncCells() {
    json.add(schema.cellFieldName, JsonArray().apply { mutableCells.forEach { add(it.asJsonTree()) } })
  }
}
