/*
 * Finds a table column whose header value equals the name; the first match wins, otherwise null.
 */
package com.intellij.bigdatatools.visualization.table.utils

import javax.swing.JTable
import javax.swing.table.TableColumn

fun JTable.getColumnByName(name: String): TableColumn? {
  val columnModel = this.columnModel

  for (column in columnModel.columns) {
    if (column.headerValue == name)
      return column
  }
  return null
}
