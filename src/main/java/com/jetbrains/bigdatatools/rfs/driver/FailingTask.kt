/*
 * Stands in as a task that always fails, rethrowing the stored throwable wrapped in a
 * DriverException titled by the task.
 */
package com.jetbrains.bigdatatools.rfs.driver

import com.intellij.openapi.progress.ProgressIndicator

class FailingTask(private val e: Throwable) : RemoteFsTask("Failed to construct a proper task") {
  override fun run(indicator: ProgressIndicator) {
    throw DriverException(title, e)
  }
}
