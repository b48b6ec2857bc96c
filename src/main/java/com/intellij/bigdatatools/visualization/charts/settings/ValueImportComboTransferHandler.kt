/*
 * Lets a column be dropped onto a ColumnComboBox: a plain-string transfer is read as a JSON object
 * with "name" and "index", which become a ColumnId set on the combo. The combo is enabled and the
 * callback runs only when the dropped column differs from the current one. Payloads that are not
 * strings, not objects or lack either field are rejected by returning false.
 */
package com.intellij.bigdatatools.visualization.charts.settings

import com.google.gson.JsonParser
import com.intellij.bigdatatools.visualization.charts.settings.series.ColumnComboBox
import com.intellij.bigdatatools.visualization.charts.utils.asJsonObjectOrNull
import com.intellij.bigdatatools.visualization.charts.utils.optInt
import com.intellij.bigdatatools.visualization.charts.utils.optString
import com.jetbrains.bigdatatools.data.dataframe.columns.ColumnId

import java.awt.datatransfer.DataFlavor

import javax.swing.TransferHandler

class ValueImportComboTransferHandler(private val label: ColumnComboBox, private val onChange: (() -> Unit)? = null) : TransferHandler() {
  override fun canImport(support: TransferSupport): Boolean {
    return support.isDataFlavorSupported(DataFlavor.stringFlavor)
  }

  override fun importData(support: TransferSupport): Boolean {
    if (!canImport(support))
      return false

    try {
      val t = support.transferable
      val value = t.getTransferData(DataFlavor.stringFlavor) as? String ?: return false
      // Text that is not valid JSON makes the parser throw, which the catch below turns into
      // false.
      val jsonIcr = JsonParser().parse(value).asJsonObjectOrNull() ?: return false

      val columnName = jsonIcr.optString("name") ?: return false
      val columnIndex = jsonIcr.optInt("index") ?: return false

      val newColumn = ColumnId(columnName, columnIndex)
      // A drop of the column already shown still returns true but skips onChange.
      if (label.column != newColumn) {
        label.column = newColumn
        label.isEnabled = true
        onChange?.invoke()
      }
      return true
    }
    catch (exp: Exception) {
      // Any failure while reading or parsing the transfer rejects the drop instead of propagating.
      exp.printStackTrace()
      return false
    }
  }
}
