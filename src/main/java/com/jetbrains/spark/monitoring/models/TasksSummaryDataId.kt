/*
 * Holds the same fields as TasksDataId but is a separate type, so the two never compare equal.
 */
package com.jetbrains.spark.monitoring.models

data class TasksSummaryDataId(
  override val connectionId: String,
  val applicationId: String,
  val stageId: Int,
  val attemptId: Int
) : DataId
