/*
 * Contract for tree nodes bound to a Driver that also report whether changes to them need
 * confirmation.
 */
package com.jetbrains.bigdatatools.rfs.projectview.nodes

import com.jetbrains.bigdatatools.rfs.driver.Driver

interface DriverManageable {
  val driver: Driver
  fun requireTargetModificationConfirmation(): Boolean
}
