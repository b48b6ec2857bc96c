/*
 * Expands the affected path when nodes are inserted directly under the root, where the event's
 * parent path has one element; all other model events are ignored.
 */
package com.jetbrains.bigdatatools.rfs.projectview

import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener

class RfsTreeModelListener(private val pane: RfsProjectPane) : TreeModelListener {
  override fun treeNodesInserted(e: TreeModelEvent?) {
    if (e?.path?.size == 1) {
      pane.myTree?.expandPath(e.treePath)
    }
  }

  override fun treeStructureChanged(e: TreeModelEvent?) = Unit
  override fun treeNodesRemoved(e: TreeModelEvent?) = Unit
  override fun treeNodesChanged(e: TreeModelEvent?) = Unit
}
