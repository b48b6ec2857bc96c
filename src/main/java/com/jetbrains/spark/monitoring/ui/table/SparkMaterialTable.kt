package com.jetbrains.spark.monitoring.ui.table

import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.table.MaterialTable
import com.jetbrains.spark.monitoring.models.SparkTableModel

/**
 * A table of one kind of Spark data, keeping its typed model at hand.
 */
class SparkMaterialTable<T : RemoteInfo>(val tableModel: SparkTableModel<T>, columnModel: SparkTableColumnModel<T>)
  : MaterialTable(tableModel, columnModel)
