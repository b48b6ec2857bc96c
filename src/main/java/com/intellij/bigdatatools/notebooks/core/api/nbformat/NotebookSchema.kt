/*
 * cellFieldName names the JSON array BasicNotebook builds its cells from and rewrites whole after
 * each cell is added or removed.
 */
package com.intellij.bigdatatools.notebooks.core.api.nbformat

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Field names of a notebook format's JSON.
 */
interface NotebookSchema {
  val metadataFieldName: String
  val cellFieldName: String
  val cellText: String
  val cellMetadata: String
  val cellOutput: String
  val getStemCell: (JsonObject) -> JsonElement?
}
