/*
 * Holds Spark's task-metric quantiles for one stage attempt as parallel lists. Each metric list
 * has one value per entry of quantiles. Only quantiles is required, and any metric left out
 * defaults to an empty list.
 */
package com.jetbrains.spark.monitoring.data

import com.jetbrains.bigdatatools.data.RemoteInfo

/**
 * Spark's task summary of a stage attempt: each list holds a metric's value at each of the quantiles.
 */
data class ExecutionSummary(
  val quantiles: List<Double>,
  val duration: List<Double> = emptyList(),
  val executorDeserializeTime: List<Double> = emptyList(),
  val executorDeserializeCpuTime: List<Double> = emptyList(),
  val executorRunTime: List<Double> = emptyList(),
  val executorCpuTime: List<Double> = emptyList(),
  val resultSize: List<Double> = emptyList(),
  val jvmGcTime: List<Double> = emptyList(),
  val resultSerializationTime: List<Double> = emptyList(),
  val gettingResultTime: List<Double> = emptyList(),
  val schedulerDelay: List<Double> = emptyList(),
  val peakExecutionMemory: List<Double> = emptyList(),
  val memoryBytesSpilled: List<Double> = emptyList(),
  val diskBytesSpilled: List<Double> = emptyList()
) : RemoteInfo {
  companion object {
    /**
     * Every property is listed in declaration order; index i of each metric list belongs to
     * quantiles[i], so quantiles [0.5, 0.75] with duration [120.0, 300.0] give 120.0 at 0.5 and
     * 300.0 at 0.75.
     */
    val renderableColumns = listOf(ExecutionSummary::quantiles, ExecutionSummary::duration, ExecutionSummary::executorDeserializeTime,
                                   ExecutionSummary::executorDeserializeCpuTime, ExecutionSummary::executorRunTime,
                                   ExecutionSummary::executorCpuTime, ExecutionSummary::resultSize, ExecutionSummary::jvmGcTime,
                                   ExecutionSummary::resultSerializationTime, ExecutionSummary::gettingResultTime,
                                   ExecutionSummary::schedulerDelay, ExecutionSummary::peakExecutionMemory,
                                   ExecutionSummary::memoryBytesSpilled, ExecutionSummary::diskBytesSpilled)
  }
}
