package com.jetbrains.bigdatatools.rfs.driver

/**
 * A copy of fromPath on fromDriver to toPath on toDriver; failures are raised through
 * failedToCopyException, which names both ends.
 */
abstract class RemoteFsCopyTask(val fromDriver: Driver,
                                val fromPath: String,
                                open val toDriver: Driver,
                                open val toPath: String,
                                open val overwrite: Boolean)
  : RemoteFsTask("Copy ${fromDriver.presentableName}/$fromPath -> ${toDriver.presentableName}/$toPath") {

  override fun onCancel() {}

  fun failedToCopyException(msg: String? = null, cause: Throwable? = null): DriverException =
    DriverException("Failed to copy ${fromDriver.presentableName}/$fromPath to ${toDriver.presentableName}/$toPath" +
                    (msg?.let { ": $it" } ?: ""), cause)
}
