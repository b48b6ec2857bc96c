package com.intellij.bigdatatools.notebooks.core.api.nbformat

import com.google.gson.JsonObject

interface NotebookCell {
  var source: String
  var output: NotebookOutput?

  /** The interpreter the cell's source names after the notebook's delimiter, "" if none. */
  val interpreterCode: String

  /** The cell's own JSON object inside the notebook (not a copy). */
  fun asJsonTree(): JsonObject

  fun asJson(): String
}
