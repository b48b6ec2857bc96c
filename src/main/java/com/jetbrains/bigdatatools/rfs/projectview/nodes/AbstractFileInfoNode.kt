/*
 * Contract for tree nodes backed by a FileInfo, adding a source-side confirmation flag.
 */
package com.jetbrains.bigdatatools.rfs.projectview.nodes

import com.jetbrains.bigdatatools.rfs.driver.FileInfo

interface AbstractFileInfoNode : DriverManageable {
  val fileInfo: FileInfo
  fun requireSourceModificationConfirmation(): Boolean
}
