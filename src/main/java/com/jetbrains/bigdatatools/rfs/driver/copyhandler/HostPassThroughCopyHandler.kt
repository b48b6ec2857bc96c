/*
 * Decides whether copying through the local host should go ahead, and builds the
 * PassThroughCopyTask that does the copy. confirmCopy sums the size of the source tree through its
 * driver and asks the user only when the total reaches sizeThreshold.
 */
package com.jetbrains.bigdatatools.rfs.driver.copyhandler

import com.intellij.util.containers.HashSetQueue
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.local.LocalDriver
import java.util.Queue

abstract class HostPassThroughCopyHandler : InterDriverCopyHandlerBase() {
  /**
   * A local destination skips both the scan and the dialog. Otherwise a 5 MiB tree copies
   * silently, and a 20 MiB tree brings up the dialog.
   */
  override fun confirmCopy(fromInfo: FileInfo, toPath: String, toDriver: Driver, overwrite: Boolean): Boolean =
    toDriver is LocalDriver || getSize(fromInfo).let { size ->
      size < sizeThreshold ||
      askForConfirmation("Copying will pass ${size}b of data through local host. Proceed?")
    }

  override fun buildCopyWithoutConfirmationTask(fromInfo: FileInfo, toPath: String,
                                                toDriver: Driver, overwrite: Boolean): RemoteFsTask =
    PassThroughCopyTask(fromInfo, toPath, toDriver, overwrite)

  protected open fun getSize(fromInfo: FileInfo): Long {
    val toBeScanned = HashSetQueue<FileInfo>().apply { add(fromInfo) }
    return getSize(toBeScanned)
  }

  // Sums file lengths, walking directories breadth-first and skipping already visited paths.
  private fun getSize(queue: Queue<FileInfo>): Long {
    var result = 0L
    // This set dedupes by external path, so a path reached twice is counted only once.
    val alreadyVisited = mutableSetOf<String>()
    while (queue.isNotEmpty()) {
      val current = queue.poll() ?: continue
      if (alreadyVisited.contains(current.externalPath())) continue
      if (current.isFile()) {
        result += current.length
      }
      else {
        // A null listing adds nothing, so that directory counts as zero bytes.
        current.driver.listStatus(current.path)?.forEach { queue.add(it) }
      }
      alreadyVisited.add(current.externalPath())
    }
    return result
  }

  protected open val sizeThreshold: Long =
    10 * 1024 * 1024
}
