/*
 * Turns each row of an Int, Long or Double array column into one Double: the square root of the
 * value that the matching Var helper returns for that row's list. A string array column throws an
 * exception, and any other column type is passed back as is. As in the other aggregators, the
 * instance method only fetches its column from the DataFrame and calls the companion's process.
 */
package com.jetbrains.bigdatatools.data.dataframe.aggregation

import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import com.jetbrains.bigdatatools.data.dataframe.columns.ColumnId
import com.jetbrains.bigdatatools.data.dataframe.columns.DoubleArrayType
import com.jetbrains.bigdatatools.data.dataframe.columns.DoubleColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.IntArrayType
import com.jetbrains.bigdatatools.data.dataframe.columns.LongArrayType
import com.jetbrains.bigdatatools.data.dataframe.columns.StringArrayType
import kotlin.math.sqrt

class Std(columnId: ColumnId) : Aggregator(columnId) {
    companion object {
        fun process(column: Column<*>): Column<*> = when (val type = column.type) {
            is StringArrayType -> throw Exception("Cannot apply mean to string-typed column ${column.name}")

            is IntArrayType -> DoubleColumn(column.name, ArrayList<Double>(column.size).apply {
                for (index in 0 until column.size) {
                    // Each numeric branch produces a DoubleColumn, even for Int or Long input,
                    // because sqrt takes and returns Double. The output keeps the input's name and
                    // row count.
                    add(sqrt(Var.getVarianceInt(column[index] as ArrayList<Int>)))
                }
            })

            is LongArrayType -> DoubleColumn(column.name, ArrayList<Double>(column.size).apply {
                for (index in 0 until column.size) {
                    add(sqrt(Var.getVarianceLong(column[index] as ArrayList<Long>)))
                }

            })

            is DoubleArrayType -> DoubleColumn(column.name, ArrayList<Double>(column.size).apply {
                for (index in 0 until column.size) {
                    add(sqrt(Var.getVarianceDouble(column[index] as ArrayList<Double>)))
                }

            })

            else -> column
        }
    }


    override fun process(dataFrame: DataFrame): Column<*> {
        return process(dataFrame[columnId])
    }


}
