/*
 * Picks copy handlers from InterDriverCopyHandler.all by canHandle and turns them into one task.
 * No handler gives null, one handler gives its confirmed task, and several give a
 * RemoteFsTaskChain. doCopy runs that task and reports false when no handler fits.
 */
package com.jetbrains.bigdatatools.rfs.driver.copyhandler

import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTaskChain
import com.jetbrains.bigdatatools.rfs.util.RfsUtil

object InterDriverCopyManager {
  fun buildCopyTask(fromInfo: FileInfo, toPath: String, toDriver: Driver, overwrite: Boolean): RemoteFsTask? {
    val compatibleHandlers = InterDriverCopyHandler.all.filter { it.canHandle(fromInfo, toPath, toDriver, overwrite) }
    return when {
      compatibleHandlers.isEmpty() -> null
      compatibleHandlers.size == 1 -> compatibleHandlers[0]
        .buildCopyWithConfirmationTask(fromInfo, toPath, toDriver, overwrite)
      else -> RemoteFsTaskChain(compatibleHandlers.mapIndexed { index, handler ->
        handler.buildCopyWithConfirmationTask(fromInfo, toPath, toDriver, overwrite || index > 0)
      })
    }
  }

  fun doCopy(fromInfo: FileInfo, toPath: String, toDriver: Driver, overwrite: Boolean): Boolean =
    buildCopyTask(fromInfo, toPath, toDriver, overwrite)?.executeWithBoolResult() ?: false

  fun canDnD(targetInfo: FileInfo, sourceInfos: Array<FileInfo>, overwrite: Boolean): Boolean {
    val toDriver = targetInfo.driver
    // True only if each source has some handler for the target path plus the source's name. An
    // empty array gives true.
    return sourceInfos.all { anInfo ->
      InterDriverCopyHandler.all.any {
        it.canHandle(anInfo, RfsUtil.withSlash(targetInfo.path) + anInfo.name, toDriver, overwrite)
      }
    }
  }
}
