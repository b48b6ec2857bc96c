/*
 * Pastes into the remote file tree of the pane, using the single selected directory or mount, or a
 * selected file's parent, as the target. performPaste first tries the in-tree transfer held by
 * transferableDescriptor, as a move when its deleteAfter flag is set. If that returns false, it
 * copies local files from the IDE's PSI clipboard through a temporary utility driver.
 */
package com.jetbrains.bigdatatools.rfs.projectview.cutcopypaste

import com.intellij.ide.PasteProvider
import com.intellij.ide.PsiCopyPasteManager
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFileSystemItem
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.copyUnder
import com.jetbrains.bigdatatools.rfs.projectview.RfsProjectPane
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsDirectoryNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsFileNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsMountNode
import com.jetbrains.bigdatatools.rfs.util.DriverUtil
import com.jetbrains.bigdatatools.rfs.util.RfsFileUtil

import javax.swing.tree.TreePath

class RfsPasteProvider(private val pane: RfsProjectPane) : PasteProvider {

  /**
   * Always enabled; isPastePossible decides whether a paste can actually run.
   */
  override fun isPasteEnabled(dataContext: DataContext): Boolean = true

  override fun isPastePossible(dataContext: DataContext): Boolean {
    val sel = pane.selectedValues
    // Zero or several selected nodes give no single destination, so paste is refused.
    if (sel.size != 1) return false
    val destNode = sel.first()
    val destInfo = getFileInfoByNode(destNode) ?: return false
    val td = transferableDescriptor ?: return false
    return RfsCopyPasteSupport.isPastePossible(destInfo, td.data)
  }

  override fun performPaste(dataContext: DataContext) {
    val selectedPaths = pane.selectionPaths ?: return
    val selectedPath = selectedPaths.first()
    val node = selectedPath.lastPathComponent
    // A selected file pastes into its parent directory
    val (destPath, destNode) = if (node is RfsFileNode) {
      Pair(selectedPath.parentPath, node.parent)
    }
    else {
      Pair(selectedPath, node)
    }
    val destInfo = getFileInfoByNode(destNode) ?: return
    val isPerformedRemote = tryPerformRemotePaste(destPath, destInfo)
    if (!isPerformedRemote) {
      tryPerformLocalPaste(destInfo)
    }
  }

  private fun tryPerformRemotePaste(destPath: TreePath, destInfo: FileInfo): Boolean {
    // No pending descriptor, or a copy rather than a cut, leaves allowMove false.
    val allowMove = transferableDescriptor?.deleteAfter ?: false
    return processTransferable(destInfo, allowMove,
                               TreeViewDest(destPath, pane))
  }

  private fun tryPerformLocalPaste(destInfo: FileInfo) {
    // getElements writes into this one-slot array whether the clipboard elements were copied
    // (true) or cut (false).
    val isCopied = BooleanArray(1)
    val filesToCopy: List<VirtualFile> = PsiCopyPasteManager.getInstance().getElements(isCopied)
      ?.mapNotNull { element -> (element as? PsiFileSystemItem)?.virtualFile } ?: listOf()
    if (filesToCopy.isEmpty()) return
    val localFs = LocalFileSystem.getInstance()
    for (vFile in filesToCopy) {
      val ioFile = RfsFileUtil.convertToIOFile(vFile)
      val tempLocalDriver: Driver = DriverUtil.createUtilDriver(ioFile) ?: continue
      // Status of the driver's root, asked with an empty path; a file whose driver or status can't
      // be made is skipped.
      val rootHomeInfo = tempLocalDriver.getFileStatus("") ?: continue
      val task: RemoteFsTask? = rootHomeInfo.copyUnder(destInfo)
      // The local source is deleted only after a successful copy of a cut, never after a plain
      // copy.
      if (task?.executeWithBoolResult() == true && !isCopied[0]) {
        localFs.deleteFile(this, vFile)
      }
    }
  }

  companion object {
    /**
     * A directory or mount is its own container, another file node maps to its parent, and
     * anything else maps to null.
     */
    private fun containerNode(node: Any): AbstractTreeNode<*>? =
      when (node) {
        is RfsDirectoryNode -> node
        is RfsMountNode -> node
        is RfsAbstractFileNode -> node.parent
        else -> null
      }

    /**
     * Null here makes isPastePossible false and performPaste return without doing anything.
     */
    private fun getFileInfoByNode(destNode: Any): FileInfo? =
      when (val dirNode = containerNode(destNode)) {
        is RfsDirectoryNode -> dirNode.fileInfo
        is RfsMountNode -> dirNode.driver.homeInfo
        else -> null
      }
  }
}
