/*
 * Reads and writes one paragraph's JSON. Getters tolerate missing or mistyped fields by falling
 * back to defaults or null. Setters go through update(), which applies the change inside the
 * note's performModification when the paragraph has a note, then reports the changed field name so
 * listeners can filter on it.
 */
package com.intellij.bigdatatools.zeppelin.models.notebook

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookOutput
import com.intellij.bigdatatools.notebooks.core.impl.nbformat.NotebookCellBase
import com.intellij.bigdatatools.zeppelin.constants.ZeppelinConstants
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A Zeppelin paragraph over its JSON (id, text, status, title, config, results, dates, settings).
 */
class ZeppelinCell(notebook: ZeppelinNotebook?, json: JsonObject) : NotebookCellBase(notebook, json) {
  /**
   * Reads as an empty string when the id is missing, as for a paragraph built from text alone.
   */
  var id: String
    get() = string(ZeppelinNotebookSchema.cellId) ?: ""
    set(value) = update(ZeppelinNotebookSchema.cellId) { json.addProperty(ZeppelinNotebookSchema.cellId, value) }

  /** The paragraph's text as the server keeps it, interpreter marker included. */
  override var source: String
    get() = string(ZeppelinNotebookSchema.cellText) ?: ""
    set(value) = update(ZeppelinNotebookSchema.cellText) { json.addProperty(ZeppelinNotebookSchema.cellText, value) }

  val text: String
    get() = source

  /**
   * A missing or unknown status name reads as READY.
   */
  var status: ParagraphStatus
    get() = string(ZeppelinNotebookSchema.cellStatus)?.let { s -> ParagraphStatus.values().firstOrNull { it.name == s } } ?: ParagraphStatus.READY
    set(value) = update(ZeppelinNotebookSchema.cellStatus) { json.addProperty(ZeppelinNotebookSchema.cellStatus, value.name) }

  val title: String?
    get() = string(ZeppelinNotebookSchema.title)

  val titleVisible: Boolean
    get() = config?.get(ZeppelinNotebookSchema.titleVisible)?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false

  /**
   * Null unless config is a JSON object; the other config-based getters build on it.
   */
  val config: JsonObject?
    get() = json.get(ZeppelinNotebookSchema.cellConfig)?.takeIf { it.isJsonObject }?.asJsonObject

  /**
   * Reads settings.params, and is null when either level is missing or not an object.
   */
  val params: JsonObject?
    get() = json.get(ZeppelinNotebookSchema.cellSettings)?.takeIf { it.isJsonObject }?.asJsonObject
      ?.get("params")?.takeIf { it.isJsonObject }?.asJsonObject

  /**
   * Each read wraps the output object in a new Results, and setting null removes the field.
   */
  override var output: NotebookOutput?
    get() = json.get(ZeppelinNotebookSchema.cellOutput)?.takeIf { it.isJsonObject }?.let { Results(it) }
    set(value) = update(ZeppelinNotebookSchema.cellOutput) {
      if (value == null) json.remove(ZeppelinNotebookSchema.cellOutput) else json.add(ZeppelinNotebookSchema.cellOutput, value.json)
    }

  val results: Results?
    get() = output as Results?

  override val interpreterCode: String
    get() = ZeppelinCellUtil.getMarkerText(text).removePrefix(ZeppelinConstants.PARAGRAPH_DELIMITER).trim()

  val dateStarted: Date?
    get() = date("dateStarted")
  val dateFinished: Date?
    get() = date("dateFinished")
  val dateUpdated: Date?
    get() = date("dateUpdated")

  /**
   * -1 when the paragraph has no note.
   */
  val indexInNote: Int
    get() = note?.getCellIndex(this) ?: -1

  val isLaunched: Boolean
    get() = status == ParagraphStatus.PENDING || status == ParagraphStatus.RUNNING

  /**
   * Deep-copies the JSON so edits to the copy leave this paragraph's JSON alone, while the copy
   * refers to the same note.
   */
  fun copy(): ZeppelinCell = ZeppelinCell(note as? ZeppelinNotebook, json.deepCopy())

  private fun string(field: String): String? = json.get(field)?.takeIf { it.isJsonPrimitive }?.asString

  /**
   * Missing or unparsable dates give null. Locale.US keeps month names and AM/PM in English
   * whatever the default locale.
   */
  private fun date(field: String): Date? = string(field)?.let {
    try {
      SimpleDateFormat(DATE_FORMAT, Locale.US).parse(it)
    }
    catch (e: java.text.ParseException) {
      null
    }
  }

  /**
   * Runs the change under the note's performModification, or directly for a detached paragraph,
   * and then always notifies the field.
   */
  private fun update(field: String, body: () -> Unit) {
    (note?.performModification(body) ?: body())
    notifyChangeFields(listOf(field))
  }

  /** A paragraph's results: {code, msg[{type, data}]}. */
  class Results(json: JsonElement) : NotebookOutput(json) {
    val code: String?
      get() = json.asJsonObject.get("code")?.takeIf { it.isJsonPrimitive }?.asString

    /**
     * Non-object entries are dropped, an unknown type reads as TEXT and missing data reads as an
     * empty string.
     */
    val msg: List<Message>
      get() = json.asJsonObject.get("msg")?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.map {
        val type = it.asJsonObject.get("type")?.asString
        Message(InterpreterResultType.values().firstOrNull { t -> t.name == type } ?: InterpreterResultType.TEXT,
                it.asJsonObject.get("data")?.takeIf { d -> d.isJsonPrimitive }?.asString ?: "")
      } ?: emptyList()
  }

  data class Message(val type: InterpreterResultType, val data: String)

  companion object {
    /** How Zeppelin 0.8 writes paragraph dates. */
    const val DATE_FORMAT = "MMM d, yyyy h:mm:ss a"
  }
}
