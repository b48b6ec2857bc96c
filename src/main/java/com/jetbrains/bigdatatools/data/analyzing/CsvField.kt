/*
 * Names one CSV column and the column type inferred for it.
 */
package com.jetbrains.bigdatatools.data.analyzing

import com.jetbrains.bigdatatools.data.dataframe.columns.TableColumnType

data class CsvField(val name: String, val type: TableColumnType)
