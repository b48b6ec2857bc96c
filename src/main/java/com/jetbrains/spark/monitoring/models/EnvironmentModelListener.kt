/*
 * Callbacks for being told of an environment model's failure or of its new data.
 */
package com.jetbrains.spark.monitoring.models

interface EnvironmentModelListener {
  fun modelError(errorMessage: String, exception: Throwable?)
  fun modelChanged()
}
