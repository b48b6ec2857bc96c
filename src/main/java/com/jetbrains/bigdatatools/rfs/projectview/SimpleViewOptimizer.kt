/*
 * Answers leaf queries by node type without loading children: directories, file groups and mounts
 * are never leaves, a file is a leaf only without meta info, and null defers.
 */
package com.jetbrains.bigdatatools.rfs.projectview

import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsDirectoryNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsMetaInfoNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsMountNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsFileGroupNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsFileNode

class SimpleViewOptimizer : ViewOptimizer {
  override fun fastIsLeaf(node: Any?): Boolean? {
    return when (node) {
      is RfsDirectoryNode -> false
      is SimpleRfsFileGroupNode -> false
      is RfsMetaInfoNode -> null
      is SimpleRfsFileNode -> when (node.hasMetaInfo()) {
        true -> false
        else -> true
      }
      is RfsMountNode -> false
      else -> null
    }
  }

  /**
   * Child counts are never shortcut, so the model always computes them.
   */
  override fun fastChildCount(parent: Any?): Int? {
    return null
  }
}
