/*
 * Builds a Swing column model holding one column per data frame column, headed by that column's
 * name.
 */
package com.jetbrains.bigdatatools.table.models

import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import javax.swing.table.DefaultTableColumnModel
import javax.swing.table.TableColumn

class DataFrameColumnModel(dataFrame: DataFrame) : DefaultTableColumnModel() {
  private fun addColumn(i: Int, name: String) {
    // The model index ties this view column to data frame column i.
    addColumn(TableColumn(i).apply { headerValue = name })
  }

  init {
    repeat(dataFrame.dim.width) { addColumn(it, dataFrame[it].name) }
  }
}
