/*
 * Exposes a TransferableDescriptor to the clipboard: the rfs flavor returns the descriptor itself,
 * plain text returns node paths, and any other flavor throws UnsupportedFlavorException.
 */
package com.jetbrains.bigdatatools.rfs.projectview.cutcopypaste

import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.awt.datatransfer.UnsupportedFlavorException
import java.io.File

class RfsNodeTransferable(val data: TransferableDescriptor) : Transferable {

  override fun getTransferData(flavor: DataFlavor?): Any {
    return when (flavor) {
      rfsDataFlavor -> {
        data
      }
      DataFlavor.stringFlavor -> {
        // Two nodes give "a:b" on Unix, because File.pathSeparator is ":" there and ";" on
        // Windows.
        data.data.joinToString(File.pathSeparator) { it.fileInfo.externalPath() }
      }
      else -> {
        throw UnsupportedFlavorException(flavor)
      }
    }
  }

  override fun isDataFlavorSupported(flavor: DataFlavor?): Boolean = flavor in supportedFlavors

  override fun getTransferDataFlavors(): Array<DataFlavor> = supportedFlavors

}
