/*
 * A table held as a list of named, typed columns that are taken to share the first column's row
 * count. Columns are looked up by name, position or ColumnId. sortBy reorders all rows in place by
 * rebuilding each column from a permutation of row indices. aggregate and groupBy build a new
 * DataFrameImpl and leave this one unchanged. Sorting and grouping pick a branch by column type
 * and cast to the matching concrete column class; integer, long, real and string-based types are
 * handled, and any other type throws.
 */
package com.jetbrains.bigdatatools.data.dataframe

import com.jetbrains.bigdatatools.data.dataframe.aggregation.Aggregator
import com.jetbrains.bigdatatools.data.dataframe.columns.ArrayColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import com.jetbrains.bigdatatools.data.dataframe.columns.ColumnId
import com.jetbrains.bigdatatools.data.dataframe.columns.DoubleArrayColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.DoubleColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.IntArrayColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.IntColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.IntegerType
import com.jetbrains.bigdatatools.data.dataframe.columns.LongArrayColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.LongColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.LongType
import com.jetbrains.bigdatatools.data.dataframe.columns.RealType
import com.jetbrains.bigdatatools.data.dataframe.columns.StringArrayColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.StringColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.StringBasedType
import java.awt.Dimension

/**
 * The list is held by reference and getColumns hands out that same list, so sortBy's in-place
 * replacements are seen by anyone else holding it.
 */
class DataFrameImpl(private val columns: ArrayList<Column<*>>) : DataFrame() {
  override fun getDim(): Dimension {
    // Width is the column count and height is the first column's size: three columns of ten rows
    // give Dimension(3, 10), and an empty frame gives 0 by 0.
    return Dimension(columns.size, if (columns.isEmpty()) 0 else columns[0].size)
  }

  override fun getColumns(): List<Column<*>> {
    return columns
  }

  override fun getColumnId(column: Column<*>): ColumnId? {
    val index = columns.indexOf(column)
    // indexOf compares with equals, so the first equal column wins, and null means no column
    // matched.
    return if (index == -1) null else ColumnId(columns[index].name, index)
  }

  override fun get(columnName: String): Column<*> {
    // With duplicate names the first match is returned; a missing name fails the non-null
    // assertion with an exception.
    return columns.find { it.name == columnName }!!
  }

  override fun get(columnIndex: Int): Column<*> {
    return columns[columnIndex]
  }

  override fun get(columnId: ColumnId): Column<*> {
    // Only the index is used and the stored name is not checked against it.
    return columns[columnId.index]
  }

  override fun has(columnName: String): Boolean {
    return columns.any { it.name == columnName }
  }

  override fun has(columnId: ColumnId): Boolean {
    // Unlike get(ColumnId), this matches by name alone, so a ColumnId with a stale index can still
    // report true.
    return columns.any { it.name == columnId.name }
  }

  override fun sortBy(columnId: ColumnId, sortDescending: Boolean) {
    sortBy(columnId.name, sortDescending)
  }

  override fun sortBy(columnName: String, sortDescending: Boolean) {
    val sortingColumn = get(columnName)
    // Every column is assumed to be as long as the first, since one permutation is applied to all
    // of them.
    val size = columns[0].size
    val indices = IntArray(size) { it }
    // Row positions are sorted rather than values, using the sorting column's comparator on
    // indices. If the comparator orders by value, values [30, 10, 20] ascending give [1, 2, 0].
    val sortedIndices = indices.sortedWith(sortingColumn.getComparator(sortDescending))

    // Rebuild every column in the order of the sorted row indices
    for (i in columns.indices) {
      // The sorting column is itself rebuilt here. The permutation was fixed before the loop, so
      // columns replaced earlier do not change the order used for later ones.
      when (columns[i].type) {
        is IntegerType -> {
          val data = ArrayList<Int>((columns[i] as IntColumn).size)
          for (j in sortedIndices.indices) {
            // Output position j takes the value at original row sortedIndices[j]. A cast that does
            // not fit the type branch throws ClassCastException.
            data.add((columns[i] as IntColumn)[sortedIndices[j]])
          }
          // Swapping the list element is what makes the sort visible through getColumns.
          columns[i] = IntColumn(columns[i].name, data)
        }
        is LongType -> {
          val data = ArrayList<Long>((columns[i] as LongColumn).size)
          for (j in sortedIndices.indices) {
            data.add((columns[i] as LongColumn)[sortedIndices[j]])
          }
          columns[i] = LongColumn(columns[i].name, data)
        }
        is RealType -> {
          val data = ArrayList<Double>((columns[i] as DoubleColumn).size)
          for (j in sortedIndices.indices) {
            data.add((columns[i] as DoubleColumn)[sortedIndices[j]])
          }
          columns[i] = DoubleColumn(columns[i].name, data)
        }
        is StringBasedType -> {
          val data = ArrayList<String>((columns[i] as StringColumn).size)
          for (j in sortedIndices.indices) {
            data.add((columns[i] as StringColumn)[sortedIndices[j]])
          }
          columns[i] = StringColumn(columns[i].name, data)
        }
        else -> throw Exception("Unsupported column type ${columns[i].type} in sorting.")
      }
    }
  }

  override fun aggregate(vararg aggregators: Aggregator): DataFrame {
    val newColumns = ArrayList<Column<*>>()

    // Columns named by an aggregator are dropped. The rest keep their order and the aggregated
    // results follow in argument order: columns a, b, c with one aggregator on b give a, c, then
    // that aggregator's output.
    for (column in columns)
      if (aggregators.none { it.columnId.name == column.name })
        newColumns.add(column)
    for (aggregator in aggregators)
      // Each aggregator receives this original frame, not the partly built result.
      newColumns.add(aggregator.process(this))
    return DataFrameImpl(newColumns)
  }

  override fun groupBy(columnId: ColumnId): DataFrame {
    return groupBy(columnId.name)
  }

  override fun groupBy(columnName: String): DataFrame {
    val groupingColumn = columns.find { it.name == columnName }!!
    if (groupingColumn.type.isArray)
      throw Exception("Currently cannot group on array-type columns")
    // Maps each distinct key, by equals and hashCode, to its group number; it also gives the
    // number of output rows.
    val alreadyProcessed = HashMap<Any?, Int>()
    val indexes = IntArray(groupingColumn.size)

    // Assign each distinct value a group index in order of first appearance
    for ((i, value) in groupingColumn.withIndex())
      // getOrPut reads the size before inserting, so numbers start at 0 and follow first
      // appearance: keys [x, y, x, z] give indexes [0, 1, 0, 2] and three groups.
      indexes[i] = alreadyProcessed.getOrPut(value) { alreadyProcessed.size }

    val newColumnsSize = alreadyProcessed.size

    val newColumns = ArrayList<Column<*>>()

    for (column in columns) {
      if (column.name == columnName) {
        // The key column keeps one distinct value per group, stored at its group number, so row k
        // of every output column describes the same group.
        val newColumn = when (column.type) {
                          is IntegerType -> {
                            val newData = IntArray(newColumnsSize)
                            for (entry in alreadyProcessed)
                              newData[entry.value] = entry.key as Int
                            IntColumn(column.name, newData.toCollection(arrayListOf()))
                          }
                          is LongType -> {
                            val newData = LongArray(newColumnsSize)
                            for (entry in alreadyProcessed)
                              newData[entry.value] = entry.key as Long
                            LongColumn(column.name, newData.toCollection(arrayListOf()))
                          }
                          is RealType -> {
                            val newData = DoubleArray(newColumnsSize)
                            for (entry in alreadyProcessed)
                              newData[entry.value] = entry.key as Double
                            DoubleColumn(column.name, newData.toCollection(arrayListOf()))
                          }
                          is StringBasedType -> {
                            // The empty-string fill is always overwritten, because each group
                            // number from 0 to size minus one occurs exactly once in the map.
                            val newData = Array(newColumnsSize) { "" }
                            for (entry in alreadyProcessed)
                              newData[entry.value] = entry.key as String
                            StringColumn(column.name, newData.toCollection(arrayListOf()))
                          }
                          else -> throw Exception("Unsupported column type ${column.type} in grouping.")
                        }
        newColumns.add(newColumn)
      }
      else {
        // Every other column becomes an array column, and row k lists that column's values from
        // the rows in group k in their original order. With keys [x, y, x, z] and values [1, 2, 3,
        // 4] the result is [[1, 3], [2], [4]].
        val newColumn = when (column.type) {
                          is IntegerType -> {
                            val newData = ArrayList<ArrayList<Int>>(newColumnsSize)
                            repeat(newColumnsSize) { newData.add(arrayListOf()) }
                            for ((i, value) in (column as IntColumn).withIndex())
                              newData[indexes[i]].add(value)
                            IntArrayColumn(column.name, newData)
                          }
                          is LongType -> {
                            val newData = ArrayList<ArrayList<Long>>(newColumnsSize)
                            repeat(newColumnsSize) { newData.add(arrayListOf()) }
                            for ((i, value) in (column as LongColumn).withIndex())
                              newData[indexes[i]].add(value)
                            LongArrayColumn(column.name, newData)
                          }
                          is RealType -> {
                            val newData = ArrayList<ArrayList<Double>>(newColumnsSize)
                            repeat(newColumnsSize) { newData.add(arrayListOf()) }
                            for ((i, value) in (column as DoubleColumn).withIndex())
                              newData[indexes[i]].add(value)
                            DoubleArrayColumn(column.name, newData)
                          }
                          is StringBasedType -> {
                            val newData = ArrayList<ArrayList<String>>(newColumnsSize)
                            repeat(newColumnsSize) { newData.add(arrayListOf()) }
                            for ((i, value) in (column as StringColumn).withIndex())
                              newData[indexes[i]].add(value)
                            StringArrayColumn(column.name, newData)
                          }
                          else -> throw Exception("Unsupported column type ${column.type} in grouping.")
                        }
        newColumns.add(newColumn)
      }
    }
    // Returns a new frame; the source columns are read but never modified.
    return DataFrameImpl(newColumns)
  }
}
