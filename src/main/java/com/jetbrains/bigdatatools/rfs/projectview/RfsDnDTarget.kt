/*
 * Lets the remote file tree accept drags of its own nodes. While dragging, update finds the row
 * under the cursor and, for a directory or connected mount, asks RfsCopyPasteSupport whether the
 * dragged nodes can be pasted there and highlights the row. On drop, the paths become path and
 * file-info pairs and RfsDropTask runs the paste on a pooled thread.
 */
package com.jetbrains.bigdatatools.rfs.projectview

import com.intellij.ide.dnd.DnDEvent
import com.intellij.ide.dnd.DnDTarget
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.ui.awt.RelativeRectangle
import com.jetbrains.bigdatatools.rfs.driver.DriverConnectionStatus
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsActionUtil
import com.jetbrains.bigdatatools.rfs.projectview.cutcopypaste.RfsCopyPasteSupport
import com.jetbrains.bigdatatools.rfs.projectview.nodes.AbstractFileInfoNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsDirectoryNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsMountNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsFileGroupNode
import com.jetbrains.bigdatatools.util.executeOnPooledThread
import java.awt.Image
import java.awt.Point
import java.awt.Rectangle
import javax.swing.tree.TreePath

internal class RfsDnDTarget(private val pane: RfsProjectPane) : DnDTarget {
  override fun cleanUpOnLeave() = Unit

  override fun updateDraggedImage(image: Image?, dropPoint: Point?, imageOffset: Point?) = Unit

  /**
   * The attached object must be an array; elements that are not tree paths become null entries,
   * and a non-array leaves the drop impossible.
   */
  fun processDropPossibility(attachedObject: Any,
                             whereFileInfo: FileInfo,
                             event: DnDEvent,
                             bounds: Rectangle) {
    val nodes = (attachedObject as? Array<*>)?.map {
      (it as? TreePath)?.lastPathComponent
    } ?: return

    if (RfsCopyPasteSupport.isPastePossible(whereFileInfo, nodes)) {
      event.setHighlighting(RelativeRectangle(pane.myTree, bounds), DnDEvent.DropTargetHighlightingType.RECTANGLE)
      event.setDropPossible(true, "Move")
    }
  }

  override fun update(event: DnDEvent?): Boolean {
    val point = event?.point ?: return false
    val closestPath = pane.getPathForPoint(point)
    val closestElement = closestPath.lastPathComponent

    val bounds = pane.myTree.getPathBounds(closestPath) ?: return false

    // Only points within the row's vertical extent count, e.g. a row at y=40 with height 20
    // accepts y from 40 to 59.
    if (point.y in bounds.y until (bounds.y + bounds.height)) {
      // Cleared first so only a target that passes the paste check below re-enables it.
      event.isDropPossible = false

      when {
        closestElement is RfsMountNode && closestElement.connectingStatus == DriverConnectionStatus.CONNECTED -> {
          processDropPossibility(event.attachedObject, closestElement.rootInfo ?: return false, event, bounds)
        }
        closestElement is RfsDirectoryNode ->
          processDropPossibility(event.attachedObject, closestElement.fileInfo, event, bounds)
      }
    }

    return false
  }

  override fun drop(event: DnDEvent?) {
    val point = event?.point ?: return
    val destPath = pane.getPathForPoint(point)
    val dest = destPath.lastPathComponent

    // Mounts drop into the driver's home info, not the root info used by update; a null info
    // abandons the drop.
    val fileInfo = when (dest) {
      is RfsDirectoryNode -> dest.fileInfo
      is RfsMountNode -> dest.driver.homeInfo
      else -> return
    } ?: return

    try {
      val attachedObject = event.attachedObject as? Array<*> ?: return
      val paths = attachedObject.filterIsInstance<TreePath>()
      val nonNestedPaths = RfsActionUtil.excludeNestedPaths(paths)
      // A group node yields one pair per file, all sharing the group's path, e.g. three files give
      // three pairs; other nodes are skipped.
      val pathsAndInfos = nonNestedPaths.flatMap { treePath ->
        when (val node = treePath.lastPathComponent) {
          is AbstractFileInfoNode -> listOf(treePath to node.fileInfo)
          is SimpleRfsFileGroupNode -> node.files.map { treePath to it }
          else -> emptyList()
        }
      }

      executeOnPooledThread(RfsDropTask(pane, destPath, fileInfo, pathsAndInfos))
    }
    finally {
      // Also runs on the early return for a non-array attachment; false asks for a synchronous
      // refresh.
      LocalFileSystem.getInstance().refresh(false)
    }
  }
}
