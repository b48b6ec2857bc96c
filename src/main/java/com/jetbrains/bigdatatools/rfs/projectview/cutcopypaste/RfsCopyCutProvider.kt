/*
 * Copy and cut differ only in the deleteAfter flag of the clipboard descriptor. Both read the
 * selection at the time of the call and keep only file nodes. The actions are always visible but
 * enabled only while at least one file node is selected.
 */
package com.jetbrains.bigdatatools.rfs.projectview.cutcopypaste

import com.intellij.ide.CopyProvider
import com.intellij.ide.CutProvider
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.ide.CopyPasteManager
import com.jetbrains.bigdatatools.rfs.projectview.RfsProjectPane
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode

/**
 * Puts the selected file nodes on the clipboard; a cut marks them to be moved by the paste.
 */
class RfsCopyCutProvider(private val pane: RfsProjectPane) : CopyProvider, CutProvider {
  /**
   * Recomputed on every access and drops any selected node that is not a file node.
   */
  private val selectedNodes: List<RfsAbstractFileNode>
    get() = pane.selectedValues.filterIsInstance<RfsAbstractFileNode>()

  /**
   * Replaces the clipboard contents with the current file nodes; deleteAfter is true only for a
   * cut.
   */
  private fun putOnClipboard(isCut: Boolean) =
    CopyPasteManager.getInstance().setContents(RfsNodeTransferable(TransferableDescriptor(selectedNodes, deleteAfter = isCut)))

  override fun performCopy(dataContext: DataContext) = putOnClipboard(false)

  /**
   * Stays disabled while the selection holds no file node.
   */
  override fun isCopyEnabled(dataContext: DataContext): Boolean = selectedNodes.isNotEmpty()

  override fun isCopyVisible(dataContext: DataContext): Boolean = true

  override fun performCut(dataContext: DataContext) = putOnClipboard(true)

  /**
   * Cut is enabled under the same condition as copy.
   */
  override fun isCutEnabled(dataContext: DataContext): Boolean = selectedNodes.isNotEmpty()

  override fun isCutVisible(dataContext: DataContext): Boolean = true
}
