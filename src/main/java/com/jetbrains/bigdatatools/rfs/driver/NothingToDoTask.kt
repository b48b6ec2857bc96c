/*
 * A RemoteFsTask whose run returns immediately without work.
 */
package com.jetbrains.bigdatatools.rfs.driver

import com.intellij.openapi.progress.ProgressIndicator

class NothingToDoTask(title: String) : RemoteFsTask(title) {
  override fun run(indicator: ProgressIndicator) {}
}
