/*
 * Pairs a column id with a modifier and converts the pair to and from JSON.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonObject
import com.jetbrains.bigdatatools.data.dataframe.columns.ColumnId

class ColumnSettings(var columnId: ColumnId, var modifier: ColumnModifier = ColumnModifier.None) {

  val isGrouping get() = modifier == ColumnModifier.Group || modifier == ColumnModifier.GroupAndSort

  fun toJson(): JsonObject = JsonObject().apply {
    addProperty("column", columnId.name)
    addProperty("index", columnId.index)
    // None is never written, and the JSON constructor restores None when the key is absent, so a
    // round trip keeps the value.
    if (modifier != ColumnModifier.None) addProperty("modifier", modifier.name)
  }

  constructor(json: JsonObject) : this(
    ColumnId(
      json["column"].asString,
      json["index"].asInt,
    ),
    if (json.has("modifier")) ColumnModifier.valueOf(json["modifier"].asString) else ColumnModifier.None
  )
}
