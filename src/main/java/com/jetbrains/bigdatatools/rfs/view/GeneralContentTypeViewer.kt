/*
 * Fallback viewer that accepts every file.
 */
package com.jetbrains.bigdatatools.rfs.view

import com.jetbrains.bigdatatools.rfs.driver.FileInfo

class GeneralContentTypeViewer : GeneralContentTypeViewerBase() {
  override fun accept(fileInfo: FileInfo): Boolean = true
}
