package com.intellij.bigdatatools.zeppelin.models.notebook

import com.google.gson.JsonObject
import com.intellij.bigdatatools.notebooks.core.api.nbformat.BasicNotebook
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookCell
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookCellType
import com.intellij.bigdatatools.zeppelin.constants.ZeppelinConstants
import com.intellij.bigdatatools.zeppelin.editor.toolbar.ExecutingCellsController
import java.io.Reader

/**
 * A Zeppelin note over its JSON ({id, name, paragraphs, noteParams}).
 */
class ZeppelinNotebook(reader: Reader) : BasicNotebook(ZeppelinNotebookSchema, reader) {
  val id: String
    get() = json.get(ZeppelinNotebookSchema.cellId)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

  /** The note's path, folders included. */
  var name: String
    get() = json.get(ZeppelinNotebookSchema.noteName)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
    set(value) = json.addProperty(ZeppelinNotebookSchema.noteName, value)

  private val executingCells by lazy { ExecutingCellsController(this) }

  /** Whether a paragraph is pending or running. */
  val hasRunningCells: Boolean
    get() = executingCells.hasRunningCells

  /** The name without its folders. */
  val clearName: String
    get() = name.substringAfterLast('/')

  @Suppress("UNCHECKED_CAST")
  override val cells: List<ZeppelinCell>
    get() = mutableCells as List<ZeppelinCell>

  override fun buildCell(json: JsonObject): ZeppelinCell = ZeppelinCell(this, json)

  override val delimiter: String = ZeppelinConstants.PARAGRAPH_DELIMITER

  /** A new paragraph (no id yet) of the text; its marker, if any, names its interpreter. */
  override fun buildCell(text: String, cellType: NotebookCellType): ZeppelinCell =
    ZeppelinCell(this, JsonObject().apply { addProperty(ZeppelinNotebookSchema.cellText, cellSource(text)) })

  /** A paragraph's text in the note's text: always behind a marker line, "%" lines of its body escaped. */
  override fun cellText(cell: NotebookCell): String = ZeppelinCellUtil.toSource(cell.source)

  override fun cellSource(text: String): String = ZeppelinCellUtil.toText(text)

  fun getCellById(id: String): ZeppelinCell? = cells.firstOrNull { it.id == id }

  /** The same cell object, else the cell with the same non-empty id. */
  fun getSimilarCell(cell: ZeppelinCell): ZeppelinCell? =
    cells.firstOrNull { it === cell } ?: cell.id.takeIf { it.isNotEmpty() }?.let { getCellById(it) }
}
