/*
 * Maps NotebookSchema field names onto the keys of a Zeppelin note's JSON and adds further key
 * constants for paragraphs and the note.
 */
package com.intellij.bigdatatools.zeppelin.models.notebook

import com.google.gson.JsonObject
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookSchema

object ZeppelinNotebookSchema : NotebookSchema {
  const val title = "title"
  const val editorHide = "editorHide"
  const val tableHide = "tableHide"

  override val metadataFieldName = "noteParams"
  override val cellFieldName = "paragraphs"
  override val cellText = "text"
  const val cellConfig = "config"
  const val cellName = "name"
  override val cellMetadata = "bdtMeta"
  const val noteName = "name"

  const val cellId = "id"
  const val cellStatus = "status"
  const val cellSource = "source"
  const val cellSettings = "settings"
  const val cellApps = "apps"
  override val cellOutput = "results"
  /**
   * Returns noteParams.pycharm.stem_cell, or null when any level is absent; Gson's asJsonObject
   * throws if noteParams exists but is not an object.
   */
  override val getStemCell = { content: JsonObject ->
    content.get(metadataFieldName)
      ?.asJsonObject
      ?.getAsJsonObject("pycharm")
      ?.get("stem_cell")
  }
  const val titleVisible = "title"
}
