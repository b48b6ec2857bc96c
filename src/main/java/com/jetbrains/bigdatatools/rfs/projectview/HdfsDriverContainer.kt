/*
 * Declares what a view holding driver roots must offer: checking whether a root is present,
 * adding, removing and reloading a root for a driver provider, and refreshing either the selected
 * nodes or the view of one driver by its id.
 */
package com.jetbrains.bigdatatools.rfs.projectview

import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.DriverRefreshStrategy
import com.jetbrains.bigdatatools.rfs.settings.RemoteFsDriverProvider

interface HdfsDriverContainer {
  fun contains(root: Driver): Boolean

  fun reloadDriverRoots()

  fun refreshSelected()

  fun refreshViewForDriver(driverId: String, refreshStrategy: DriverRefreshStrategy)

  fun addDriverRoot(driverProvider: RemoteFsDriverProvider, driver: Driver?)

  fun removeDriverRoot(driverProvider: RemoteFsDriverProvider)

  fun reloadDriverRoot(driverProvider: RemoteFsDriverProvider, newDriver: Driver?)
}
