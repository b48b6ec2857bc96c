package com.jetbrains.spark.monitoring.data

import java.util.Date

/**
 * One attempt of an application, as Spark's applications endpoint lists it.
 */
data class ApplicationAttemptInfo(
  val attemptId: String? = null,
  val startTime: Date? = null,
  val endTime: Date? = null,
  val lastUpdated: Date? = null,
  val duration: Long = 0,
  val sparkUser: String = "",
  val completed: Boolean = false,
  val appSparkVersion: String? = null
)
