/*
 * Keys task data by connection, application, stage and attempt; equal fields compare equal.
 */
package com.jetbrains.spark.monitoring.models

data class TasksDataId(
  override val connectionId: String,
  val applicationId: String,
  val stageId: Int,
  val attemptId: Int
) : DataId
