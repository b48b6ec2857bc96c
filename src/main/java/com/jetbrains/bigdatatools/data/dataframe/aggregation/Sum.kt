/*
 * Reduces each row of an array column to one value. Numeric arrays are added up with Kotlin's
 * sum() into a column of the same element type, and string arrays are joined into one string per
 * row. Any other column type comes back unchanged. The instance method fetches the column by its
 * id from the DataFrame and hands it to the companion's process, which can also be used on a bare
 * Column.
 */
package com.jetbrains.bigdatatools.data.dataframe.aggregation

import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import com.jetbrains.bigdatatools.data.dataframe.columns.ColumnId
import com.jetbrains.bigdatatools.data.dataframe.columns.DoubleArrayType
import com.jetbrains.bigdatatools.data.dataframe.columns.DoubleColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.IntArrayType
import com.jetbrains.bigdatatools.data.dataframe.columns.IntColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.LongArrayType
import com.jetbrains.bigdatatools.data.dataframe.columns.LongColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.StringArrayType
import com.jetbrains.bigdatatools.data.dataframe.columns.StringColumn

class Sum(columnId: ColumnId) : Aggregator(columnId) {
    companion object {
        /**
         * Not used by the string branch, which makes its own builder for each call.
         */
        val builder = StringBuilder()

        fun process(column: Column<*>): Column<*> = when (val type = column.type) {
            // Strings are concatenated, each one followed by a comma
            is StringArrayType -> StringColumn(column.name, ArrayList<String>(column.size).apply {
                val builder = StringBuilder()
                for (index in 0 until column.size) {
                    val arr = column[index] as ArrayList<String>
                    // The one builder is reused for every row, so it must be cleared first;
                    // without this, each row would also carry all earlier rows' text. For example,
                    // rows [a, b] and [c] give "a,b," and "c,".
                    builder.setLength(0)
                    for (str in arr) builder.append(str).append(',')
                    add(builder.toString())
                }
            })

            is IntArrayType -> IntColumn(column.name, ArrayList<Int>(column.size).apply {
                for (index in 0 until column.size) {
                    // An empty row sums to 0, and Int and Long sums wrap on overflow rather than
                    // widening.
                    add((column[index] as ArrayList<Int>).sum())
                }
            })

            is LongArrayType -> LongColumn(column.name, ArrayList<Long>(column.size).apply {
                for (index in 0 until column.size) {
                    add((column[index] as ArrayList<Long>).sum())
                }
            })

            is DoubleArrayType -> DoubleColumn(column.name, ArrayList<Double>(column.size).apply {
                for (index in 0 until column.size) {
                    add((column[index] as ArrayList<Double>).sum())
                }
            })

            else -> column
        }


    }

    override fun process(dataFrame: DataFrame): Column<*> {
        return Companion.process(dataFrame[columnId])
    }

}
