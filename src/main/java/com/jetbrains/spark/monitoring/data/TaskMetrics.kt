/*
 * Holds the metrics Spark records for one task, including four nested groups. fieldsMap flattens
 * all of them into name and getter pairs, so any metric can be read from a task by its name.
 */
package com.jetbrains.spark.monitoring.data

/**
 * Every field is required, and none has a default.
 */
data class TaskMetrics(
  val executorDeserializeTime: Long,
  val executorDeserializeCpuTime: Long,
  val executorRunTime: Long,
  val executorCpuTime: Long,
  val resultSize: Long,
  val jvmGcTime: Long,
  val resultSerializationTime: Long,
  val memoryBytesSpilled: Long,
  val diskBytesSpilled: Long,
  val peakExecutionMemory: Long,
  val inputMetrics: TaskInputMetrics,
  val outputMetrics: TaskOutputMetrics,
  val shuffleReadMetrics: TaskShuffleReadMetrics,
  val shuffleWriteMetrics: TaskShuffleWriteMetrics
) {
  /**
   * fieldsMap is built once, on first use.
   */
  companion object {
    /**
     * Every metric of a task as a name and its getter; nested metrics are named "<group>.<metric>".
     */
    val fieldsMap: List<Pair<String, (TaskMetrics) -> Long>> by lazy {
      // The ten top-level metrics keep this order, followed by the input, output, shuffle-read and
      // shuffle-write groups. Each group's names are sorted by toSortedMap and given the group's
      // prefix, so an input metric named "a" becomes "inputMetrics.a". Its getter reads
      // m.inputMetrics first and then applies the group's own getter.
      listOf<Pair<String, (TaskMetrics) -> Long>>(
        "executorDeserializeTime" to { it.executorDeserializeTime },
        "executorDeserializeCpuTime" to { it.executorDeserializeCpuTime },
        "executorRunTime" to { it.executorRunTime },
        "executorCpuTime" to { it.executorCpuTime },
        "resultSize" to { it.resultSize },
        "jvmGcTime" to { it.jvmGcTime },
        "resultSerializationTime" to { it.resultSerializationTime },
        "memoryBytesSpilled" to { it.memoryBytesSpilled },
        "diskBytesSpilled" to { it.diskBytesSpilled },
        "peakExecutionMemory" to { it.peakExecutionMemory }) +
      TaskInputMetrics.fieldsMap.toSortedMap().map { (name, get) -> "inputMetrics.$name" to { m: TaskMetrics -> get(m.inputMetrics) } } +
      TaskOutputMetrics.fieldsMap.toSortedMap().map { (name, get) -> "outputMetrics.$name" to { m: TaskMetrics -> get(m.outputMetrics) } } +
      TaskShuffleReadMetrics.fieldsMap.toSortedMap().map { (name, get) -> "shuffleReadMetrics.$name" to { m: TaskMetrics -> get(m.shuffleReadMetrics) } } +
      TaskShuffleWriteMetrics.fieldsMap.toSortedMap().map { (name, get) -> "shuffleWriteMetrics.$name" to { m: TaskMetrics -> get(m.shuffleWriteMetrics) } }
    }
  }
}
