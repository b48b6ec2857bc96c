/*
 * A cached RDD with its partition counts and its memory and disk use, the last two shown as data
 * sizes.
 */
package com.jetbrains.spark.monitoring.data

import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.table.renderers.DataSizeRendering

/**
 * A cached RDD, as Spark's storage/rdd endpoint lists it.
 */
data class StorageInfo(
  val id: Int,
  val name: String,
  val numPartitions: Int = 0,
  val numCachedPartitions: Int = 0,
  val storageLevel: String = "",
  @property:DataSizeRendering val memoryUsed: Long = 0,
  @property:DataSizeRendering val diskUsed: Long = 0
) : RemoteInfo {
  companion object {
    /**
     * The cached partition count is shown before the total partition count, out of declaration
     * order.
     */
    val renderableColumns = listOf(StorageInfo::id, StorageInfo::name, StorageInfo::storageLevel, StorageInfo::numCachedPartitions,
                                   StorageInfo::numPartitions, StorageInfo::memoryUsed, StorageInfo::diskUsed)
  }
}
