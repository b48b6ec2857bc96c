/*
 * Base task titled "Rename driver/from -> driver/to"; the secondary constructor takes that name
 * from a Driver.
 */
package com.jetbrains.bigdatatools.rfs.driver

abstract class RemoteFsRenameTask(driverName: String, fromPath: String, toPath: String) :
  RemoteFsTask("Rename $driverName/$fromPath -> $driverName/$toPath") {
  constructor(driver: Driver, fromPath: String, toPath: String) : this(driver.presentableName, fromPath, toPath)
}
