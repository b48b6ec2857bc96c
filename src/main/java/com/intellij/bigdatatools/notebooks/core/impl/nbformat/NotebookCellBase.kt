package com.intellij.bigdatatools.notebooks.core.impl.nbformat

import com.google.gson.JsonObject
import com.intellij.bigdatatools.notebooks.core.api.nbformat.BasicNotebook
import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellChanged
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookCell
import com.intellij.openapi.util.TextRange

/**
 * A cell over its JSON object; changes of its fields reach the note's listeners unless muted.
 */
abstract class NotebookCellBase(val note: BasicNotebook?, final override val json: JsonObject) : NotebookMetadataAwareBase(), NotebookCell {
  @Volatile
  private var muted = false

  /** Where the cell is in the text of its note's document; kept by the document's listener. */
  @Volatile
  var textRange: TextRange = TextRange.EMPTY_RANGE

  fun isInNote(): Boolean = note?.cells?.any { it === this } ?: false

  fun notifyChangeFields(fields: Collection<String>) {
    if (muted) return
    note?.notifyListeners(CellChanged(note, this, fields.toSet()))
  }

  fun runWithMuteNotification(body: () -> Unit) {
    muted = true
    try {
      body()
    }
    finally {
      muted = false
    }
  }

  override fun asJsonTree(): JsonObject = json

  override fun asJson(): String = json.toString()
}
