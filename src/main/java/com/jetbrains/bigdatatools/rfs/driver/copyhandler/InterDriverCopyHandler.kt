package com.jetbrains.bigdatatools.rfs.driver.copyhandler

import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask

/**
 * Copies files between drivers of the kinds it accepts.
 */
interface InterDriverCopyHandler {
  fun canHandle(fromInfo: FileInfo, toPath: String?, toDriver: Driver, overwrite: Boolean): Boolean

  fun buildCopyWithConfirmationTask(fromInfo: FileInfo, toPath: String, toDriver: Driver, overwrite: Boolean): RemoteFsTask

  fun buildCopyWithoutConfirmationTask(fromInfo: FileInfo, toPath: String, toDriver: Driver, overwrite: Boolean): RemoteFsTask

  companion object {
    private val EP_NAME = ExtensionPointName.create<InterDriverCopyHandler>("com.intellij.bigdatatools.rfs.interDriverCopyHandler")

    /**
     * In registration order, which is the order the copy manager chains them in.
     */
    val all: List<InterDriverCopyHandler>
      get() = EP_NAME.extensionList
  }
}
