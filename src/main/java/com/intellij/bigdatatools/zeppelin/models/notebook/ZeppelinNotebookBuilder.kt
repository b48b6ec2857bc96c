/*
 * Builds Zeppelin notebooks from cells and a name by assembling a JSON note, then serializing it
 * and passing the text to the same reader that createFromJson uses.
 */
package com.intellij.bigdatatools.zeppelin.models.notebook

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.io.StringReader

object ZeppelinNotebookBuilder {

  fun createNotebook(name: String = "", cells: List<ZeppelinCell> = listOf()): ZeppelinNotebook {
    val jsonNote = JsonObject()
    val jsonCells = JsonArray()
    cells.forEach { jsonCells.add(it.asJsonTree()) }

    jsonNote.add(ZeppelinNotebookSchema.cellFieldName, jsonCells)
    jsonNote.add("name", JsonPrimitive(name))
    // Going through a string makes a built notebook load by the same path as one read from JSON
    // text.
    return createFromJson(jsonNote.toString())
  }

  fun createFromJson(jsonString: String): ZeppelinNotebook = StringReader(jsonString).let { ZeppelinNotebook(it) }
}
