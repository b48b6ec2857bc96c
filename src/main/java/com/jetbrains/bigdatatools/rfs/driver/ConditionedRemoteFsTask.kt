/*
 * Runs a wrapped remote file system task only when a check on its progress indicator passes, and
 * otherwise calls a failure callback. Error handling always goes to the wrapped task.
 */
package com.jetbrains.bigdatatools.rfs.driver

import com.intellij.openapi.progress.ProgressIndicator

class ConditionedRemoteFsTask(title: String, private val inner: RemoteFsTask,
                              private val condition: (ProgressIndicator) -> Boolean = { true },
                              private val onFailure: () -> Unit = {}) : RemoteFsTask(title) {
  override fun onError(e: Throwable): Boolean = inner.onError(e)

  override fun run(indicator: ProgressIndicator) {
    // The default check always passes, so the task simply runs the wrapped one.
    if (condition(indicator)) {
      inner.run(indicator)
    }
    else {
      onFailure()
    }
  }
}
