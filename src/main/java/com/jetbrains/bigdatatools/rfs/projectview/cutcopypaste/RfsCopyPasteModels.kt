/*
 * Pastes remote-file nodes from the clipboard into a destination folder. processTransferable reads
 * the clipboard descriptor, captures each node's path and file info, then runs the paste on a
 * pooled thread.
 */
package com.jetbrains.bigdatatools.rfs.projectview.cutcopypaste

import com.intellij.ide.CopyPasteManagerEx
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.getPath
import com.jetbrains.bigdatatools.rfs.statistics.RfsConnectionUsageCollector
import com.jetbrains.bigdatatools.util.executeOnPooledThread
import java.awt.datatransfer.DataFlavor

val rfsDataFlavor: DataFlavor = DataFlavor(RfsAbstractFileNode::class.java, "Files")
val supportedFlavors = arrayOf(DataFlavor.stringFlavor, rfsDataFlavor)

/**
 * Read fresh on each access; null makes processTransferable report false.
 */
val transferableDescriptor: TransferableDescriptor? get() = CopyPasteManagerEx.getInstanceEx().getContents(rfsDataFlavor)

fun processTransferable(destInfo: FileInfo, allowMove: Boolean = false, treeDest: TreeViewDest? = null): Boolean {
  val transferable = transferableDescriptor ?: return false
  // Captured before leaving the calling thread, so the background task works on a fixed list.
  val pathsAndInfos = transferable.data.map { it.getPath() to it.fileInfo }
  executeOnPooledThread {
    RfsCopyPasteSupport.doPaste(
      treeDest?.model,
      null,
      treeDest?.destPath,
      destInfo,
      pathsAndInfos,
      RfsCopyPasteSupport.pasteTaskName("Copy-paste", pathsAndInfos, destInfo),
      allowMove,
    ) {
      // Usage statistics are recorded in the paste's completion callback.
      RfsConnectionUsageCollector.collectCopyPaste(destInfo, pathsAndInfos.map { it.second })
    }
  }
  // True means only that the paste was scheduled, not that it finished.
  return true
}
