/*
 * Multiplies together the values in each row of an Int, Long or Double array column, giving a
 * column of single values with the same name and element type. The instance method looks up its
 * column in a DataFrame by the id handed to Aggregator, then delegates to the companion's process,
 * which can also be called on a bare Column. Any other column type comes back unchanged.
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

class Prod(columnId: ColumnId) : Aggregator(columnId) {
    companion object {
        fun process(column: Column<*>): Column<*> = when (val type = column.type) {
            is IntArrayType -> IntColumn(column.name, ArrayList<Int>(column.size).apply {
                for (index in 0 until column.size) {
                    // Each row starts from 1, so an empty array yields 1; for example, [2, 3, 4]
                    // gives 1*2*3*4 = 24. Int multiplication wraps silently on overflow.
                    var res = 1
                    for (value in column[index] as ArrayList<Int>) res *= value
                    add(res)
                }
            })

            is LongArrayType -> LongColumn(column.name, ArrayList<Long>(column.size).apply {
                for (index in 0 until column.size) {
                    var res = 1L
                    // Long products also wrap silently once they pass Long.MAX_VALUE.
                    for (value in column[index] as ArrayList<Long>) res *= value
                    add(res)
                }

            })

            is DoubleArrayType -> DoubleColumn(column.name, ArrayList<Double>(column.size).apply {
                for (index in 0 until column.size) {
                    var res = 1.0
                    // Double products that grow too large become Infinity rather than throwing.
                    for (value in column[index] as ArrayList<Double>) res *= value
                    add(res)
                }

            })

            else -> column
        }
    }

    override fun process(dataFrame: DataFrame): Column<*> {
        return process(dataFrame[columnId])
    }
}
