/*
 * Lets the column list be dragged out as a copy: the selected ColumnId is exported as a plain-text
 * JSON object holding its name and index properties.
 */
package com.intellij.bigdatatools.visualization.charts.settings

import com.google.gson.JsonObject
import com.intellij.ui.components.JBList
import com.jetbrains.bigdatatools.data.dataframe.columns.ColumnId
import java.awt.datatransfer.StringSelection
import java.awt.datatransfer.Transferable
import javax.swing.JComponent
import javax.swing.TransferHandler

class ValueExportTransferHandler : TransferHandler() {
  override fun getSourceActions(c: JComponent): Int {
    return COPY
  }

  /**
   * Returns null when nothing is selected, so no transfer starts. The code assumes the source is a
   * JBList of ColumnId values.
   */
  override fun createTransferable(c: JComponent): Transferable? {
    val list = c as JBList<*>
    val selected = list.selectedValue as ColumnId?
    if (selected != null) {
      val column = selected
      val columnJson = JsonObject()
      columnJson.addProperty("name", column.name)
      columnJson.addProperty("index", column.index)
      return StringSelection(columnJson.toString())
    }
    return null
  }
}
