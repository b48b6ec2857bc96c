/*
 * Checks grouping, aggregation and sorting of frames parsed from CSV. groupBy keeps groups in
 * order of first appearance and turns the other columns into per-group lists, as IntArrayType
 * shows for salary. Aggregations then reduce each list to one value per group. sortBy reorders
 * every column of the frame it is called on.
 */
package com.jetbrains.bigdatatools.data

import com.jetbrains.bigdatatools.data.dataframe.DataFrameCSVAdapter
import com.jetbrains.bigdatatools.data.dataframe.aggregation.Count
import com.jetbrains.bigdatatools.data.dataframe.aggregation.Max
import com.jetbrains.bigdatatools.data.dataframe.aggregation.Mean
import com.jetbrains.bigdatatools.data.dataframe.aggregation.Median
import com.jetbrains.bigdatatools.data.dataframe.aggregation.Std
import com.jetbrains.bigdatatools.data.dataframe.aggregation.Sum
import com.jetbrains.bigdatatools.data.dataframe.columns.IntArrayType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DataFrameTest {
  private val csv = "dept,salary,name\nb,10,x\na,20,y\nb,30,z\n"

  @Test
  fun `group by, aggregate and sort`() {
    val df = DataFrameCSVAdapter.fromCsvString(csv)
    val grouped = df.groupBy("dept")
    // b occurs first in the data, so its group comes first.
    assertEquals(listOf("b", "a"), grouped["dept"].toList())
    assertEquals(IntArrayType, grouped["salary"].type)
    assertEquals(listOf(listOf(10, 30), listOf(20)), grouped["salary"].toList())

    val salary = grouped.getColumnId(grouped["salary"])!!
    val name = grouped.getColumnId(grouped["name"])!!
    // Sum gives b 10 + 30 = 40, and Max of the name strings gives z for b and y for a; the results
    // keep the source column names.
    val result = grouped.aggregate(Sum(salary), Max(name))
    assertEquals(listOf("dept", "salary", "name"), result.columns.map { it.name })
    assertEquals(listOf(40, 20), result["salary"].toList())
    assertEquals(listOf("z", "y"), result["name"].toList())

    result.sortBy("dept")
    assertEquals(listOf("a", "b"), result["dept"].toList())
    assertEquals(listOf(20, 40), result["salary"].toList())
    // With true the order is descending: 40 before 20, so b comes first.
    result.sortBy("salary", true)
    assertEquals(listOf("b", "a"), result["dept"].toList())
  }

  @Test
  fun `numeric aggregations of groups`() {
    val salary = DataFrameCSVAdapter.fromCsvString(csv).groupBy("dept")["salary"]
    // Both means are 20: (10 + 30) / 2 for b, and 20 alone for a.
    assertEquals(listOf(20.0, 20.0), Mean.process(salary).toList())
    assertEquals(listOf(2, 1), Count.process(salary).toList())
    val std = Std.process(salary).toList() as List<Double>
    // The sample form is used: 10 and 30 each lie 10 from the mean, so sqrt((100 + 100) / 1) =
    // 14.142. A group of one value has n - 1 = 0, which gives NaN.
    assertEquals(14.142, std[0], 0.001)
    assertTrue(std[1].isNaN())
  }

  @Test
  fun `mean and median of large integers do not overflow`() {
    // Two values of 2 000 000 000 sum to 4 000 000 000, beyond the Int maximum, yet both mean and
    // median come out as 2.0E9.
    val n = DataFrameCSVAdapter.fromCsvString("dept,n\na,2000000000\na,2000000000\n").groupBy("dept")["n"]
    assertEquals(listOf(2.0E9), Mean.process(n).toList())
    assertEquals(listOf(2.0E9), Median.process(n).toList())
  }

  @Test
  fun `sorting and grouping a date column`() {
    val df = DataFrameCSVAdapter.fromCsvString("day,n\n2021-03-02,1\n2021-03-01,2\n2021-03-02,3\n")
    // The day values compare as text; for this year-month-day form that matches date order, so
    // with true both 2021-03-02 rows come first.
    df.sortBy(df.getColumnId(df["day"])!!, true)
    assertEquals(listOf("2021-03-02", "2021-03-02", "2021-03-01"), df["day"].toList())
    // After the sort, 2021-03-02 leads and gathers n values 1 and 3, followed by 2021-03-01 with
    // 2.
    assertEquals(listOf(listOf(1, 3), listOf(2)), df.groupBy("day")["n"].toList())
  }
}
