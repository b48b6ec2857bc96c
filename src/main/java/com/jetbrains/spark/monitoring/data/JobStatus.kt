/*
 * The states of a Spark job with their display text.
 */
package com.jetbrains.spark.monitoring.data

enum class JobStatus(override val text: String) : DisplayableStatus {
  RUNNING("Running"),
  SUCCEEDED("Succeeded"),
  FAILED("Failed"),
  UNKNOWN("Unknown")
}
