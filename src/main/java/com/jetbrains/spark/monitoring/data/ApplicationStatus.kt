/*
 * The two states of a Spark application, each with its display text.
 */
package com.jetbrains.spark.monitoring.data

enum class ApplicationStatus(override val text: String) : DisplayableStatus {
  RUNNING("Running"),
  COMPLETED("Completed")
}
