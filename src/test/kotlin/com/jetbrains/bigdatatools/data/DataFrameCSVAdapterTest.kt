/*
 * Checks how DataFrameCSVAdapter.fromCsvString reads CSV text. It covers header detection, the
 * delimiter chosen, column types inferred from the values, line endings, rows of the wrong length
 * and quoted fields. Each test parses a literal string and compares column names, types or values.
 */
package com.jetbrains.bigdatatools.data

import com.jetbrains.bigdatatools.data.dataframe.DataFrameCSVAdapter
import com.jetbrains.bigdatatools.data.dataframe.columns.IntegerType
import com.jetbrains.bigdatatools.data.dataframe.columns.LongType
import com.jetbrains.bigdatatools.data.dataframe.columns.RealType
import com.jetbrains.bigdatatools.data.dataframe.columns.StringType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class DataFrameCSVAdapterTest {
  @Test
  fun `header, comma delimiter and column types`() {
    // Types follow the values. 31 and 25 fit an Int, while 1.5 makes score Real and reads 2 as
    // 2.0. 3000000000 exceeds the Int range, so big is Long, and the dates stay strings.
    val df = DataFrameCSVAdapter.fromCsvString("name,age,score,big,day\nann,31,1.5,3000000000,2021-03-15\nbob,25,2,4000000000,2021-03-16\n")
    assertEquals(listOf("name", "age", "score", "big", "day"), df.columns.map { it.name })
    assertEquals(listOf(StringType, IntegerType, RealType, LongType, StringType), df.columns.map { it.type })
    assertEquals(2, df.rowsCount)
    assertEquals(listOf(31, 25), df["age"].toList())
    assertEquals(listOf(1.5, 2.0), df["score"].toList())
  }

  @Test
  fun `an all-digit value too long for a Long is a string`() {
    // Twenty digits exceed the Long range, so the column falls back to StringType and keeps the
    // text as written.
    val df = DataFrameCSVAdapter.fromCsvString("id,n\n12345678901234567890,1\n")
    assertEquals(StringType, df["id"].type)
    assertEquals(listOf("12345678901234567890"), df["id"].toList())
  }

  @Test
  fun `semicolon file with decimal commas keeps two columns`() {
    // The semicolon is taken as the delimiter even though commas appear, so 1,5 stays one string
    // value instead of splitting into a third column.
    val df = DataFrameCSVAdapter.fromCsvString("city;temp\nOslo;1,5\nRome;12,5\n")
    assertEquals(listOf("city", "temp"), df.columns.map { it.name })
    assertEquals(listOf("1,5", "12,5"), df["temp"].toList())
  }

  @Test
  fun `headerless tab file without final line feed`() {
    // With no header row, the columns are named Field #1 and Field #2. CRLF ends a line, and the
    // last line counts without a line feed.
    val df = DataFrameCSVAdapter.fromCsvString("1\t2\r\n3\t4")
    assertEquals(listOf("Field #1", "Field #2"), df.columns.map { it.name })
    assertEquals(listOf(1, 3), df[0].toList())
    assertEquals(listOf(2, 4), df[1].toList())
  }

  @Test
  fun `each line is one row, a missing cell empty and an extra one dropped`() {
    // The row 3 has no b cell and gets an empty string, and the row 5,y,9 loses its 9 since only
    // two columns exist.
    val df = DataFrameCSVAdapter.fromCsvString("a,b\n1,x\n3\n5,y,9\n")
    assertEquals(listOf(1, 3, 5), df["a"].toList())
    assertEquals(listOf("x", "", "y"), df["b"].toList())
  }

  @Test
  fun `quoted fields keep delimiters and doubled quotes`() {
    // Quotes keep a comma inside one value, and a doubled quote inside quotes yields a single
    // quote.
    val df = DataFrameCSVAdapter.fromCsvString("id,text\n1,\"a,b\"\n2,\"say \"\"hi\"\"\"\n")
    assertEquals(2, df.columnsCount)
    assertEquals(listOf("a,b", "say \"hi\""), df["text"].toList())
  }
}
