package com.jetbrains.bigdatatools.data.dataframe

import com.jetbrains.bigdatatools.data.analyzing.CsvFileAnalyzer
import com.jetbrains.bigdatatools.data.dataframe.columns.Column

object DataFrameCSVAdapter {
  /**
   * CSV text into typed columns. A first CsvFileAnalyzer pass finds the delimiter; a second one with that delimiter reads
   * every row, unions the column types over all of them and tells whether the first row is a header.
   */
  fun fromCsvString(text: String): DataFrame {
    // The analyzer only finishes a row at a line feed.
    val csv = if (text.endsWith("\n")) text else text + "\n"
    val delimiter = CsvFileAnalyzer().apply { startAnalysis(csv) }.getCurrentResult().delimiter

    val values = ArrayList<ArrayList<String>>()
    val analyzer = object : CsvFileAnalyzer(-1, delimiter) {
      override fun fieldParsed(text: String) {
        if (values.size == rowsProcessed) values.add(ArrayList())
        values[rowsProcessed].add(text)
      }
    }
    analyzer.startAnalysis(csv)
    val result = analyzer.getCurrentResult()
    val fields = result.result
    if (fields.isEmpty()) return DataFrameImpl(arrayListOf())

    val rows = if (result.hasHeader) values.drop(1) else values
    return DataFrameImpl(fields.mapIndexedTo(ArrayList<Column<*>>()) { i, field ->
      val data = field.type.createDataArray()
      rows.forEach { field.type.appendToDataArray(data, it.getOrElse(i) { "" }) }
      field.type.createDataColumn(field.name, data)
    })
  }
}
