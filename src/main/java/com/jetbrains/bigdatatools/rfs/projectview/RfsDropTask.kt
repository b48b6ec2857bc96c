/*
 * Runs the paste of dragged files into the destination through RfsCopyPasteSupport.doPaste, naming
 * the task from "Drag and drop", the sources and the destination.
 */
package com.jetbrains.bigdatatools.rfs.projectview

import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.cutcopypaste.RfsCopyPasteSupport
import com.jetbrains.bigdatatools.rfs.statistics.RfsConnectionUsageCollector
import javax.swing.tree.TreePath

internal class RfsDropTask(
  private val pane: RfsProjectPane,
  private val destPath: TreePath,
  private val fileInfo: FileInfo,
  private val pathsAndInfos: List<Pair<TreePath, FileInfo>>,
) : () -> Unit {
  override fun invoke() {
    RfsCopyPasteSupport.doPaste(pane,
                                pane.myProject,
                                destPath,
                                fileInfo,
                                pathsAndInfos,
                                RfsCopyPasteSupport.pasteTaskName("Drag and drop", pathsAndInfos, fileInfo)) {
      // Passed as the trailing lambda; records drag-and-drop usage with the destination and the
      // source file infos.
      RfsConnectionUsageCollector.collectDND(fileInfo, pathsAndInfos.map { it.second })
    }
  }
}
