/*
 * Provides one shared RemoteFsTask, titled dummyTask, whose run does nothing at all.
 */
package com.jetbrains.bigdatatools.rfs.driver

import com.intellij.openapi.progress.ProgressIndicator

object DummyRemoteFsTask : RemoteFsTask("dummyTask") {
  override fun run(indicator: ProgressIndicator) {
    // do nothing
  }
}
