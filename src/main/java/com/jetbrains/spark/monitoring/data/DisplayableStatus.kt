package com.jetbrains.spark.monitoring.data

/**
 * A status with the text shown to the user.
 */
interface DisplayableStatus {
  val text: String
}
