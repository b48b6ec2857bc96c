/*
 * Base remote-file-system task whose title names the driver and the path being deleted.
 */
package com.jetbrains.bigdatatools.rfs.driver

abstract class RemoteFsDeleteTask(driver: Driver, path: String) : RemoteFsTask("Delete ${driver.presentableName}/$path")
