/*
 * Converts TableSettings to and from a Gson JsonObject. toJson writes only non-default fields, and
 * fromJson passes 0 as the default for a missing row or column and leaves the width map empty when
 * "columnWidths" is absent. Because those defaults match what toJson leaves out, a round trip
 * gives back equal values.
 */
package com.intellij.bigdatatools.visualization.table.settings

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.utils.optInt

object TableSettingsInlayAdapter {
  fun fromJson(tableSettings: JsonObject): TableSettings {
    // Any failure, such as a non-object "columnWidths" or a non-numeric width, yields fully
    // default settings instead of partial ones.
    try {
      val columnWidths = mutableMapOf<String, Int>()
      val columnWidthsJson = tableSettings.get("columnWidths")?.asJsonObject
      // toJson omits "columnWidths" when there are none
      columnWidthsJson?.entrySet()?.forEach { columnWidths[it.key] = it.value.asInt }
      return TableSettings(tableSettings.optInt("visibleRow", 0),
                           tableSettings.optInt("visibleColumn", 0), columnWidths)
    }
    catch (e: Exception) {
      return TableSettings()
    }
  }

  fun toJson(tableSettings: TableSettings): JsonObject? {
    // Null instead of an empty object signals that nothing needs storing.
    if (tableSettings.isEmpty())
      return null
    val result = JsonObject()
    if (tableSettings.visibleRow != 0)
      result.addProperty("visibleRow", tableSettings.visibleRow)
    if (tableSettings.visibleColumn != 0)
      result.addProperty("visibleColumn", tableSettings.visibleColumn)

    if (tableSettings.columnWidths.isNotEmpty()) {
      val widthsJson = JsonObject()
      tableSettings.columnWidths.forEach { (name, width) -> widthsJson.addProperty(name, width) }
      result.add("columnWidths", widthsJson)
    }
    return result
  }
}
