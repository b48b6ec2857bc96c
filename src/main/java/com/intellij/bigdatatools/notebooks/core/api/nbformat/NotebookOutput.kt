package com.intellij.bigdatatools.notebooks.core.api.nbformat

import com.google.gson.JsonElement

/**
 * A cell's output as the notebook's JSON holds it.
 */
open class NotebookOutput(val json: JsonElement)
