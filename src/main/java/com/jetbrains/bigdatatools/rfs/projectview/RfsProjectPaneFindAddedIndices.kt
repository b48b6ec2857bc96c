package com.jetbrains.bigdatatools.rfs.projectview

import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsCachedChildrenNode

internal class RfsProjectPaneFindAddedIndices(private val added: List<String>,
                                              private val parentNode: RfsCachedChildrenNode<*>) : () -> List<Int>? {
  // Indices of the added children among the parent's children, or null if any of them is not present yet.
  override fun invoke(): List<Int>? {
    return added.map { child ->
      parentNode.children.indexOfFirst { (it as? RfsAbstractFileNode)?.fileInfo?.name == child }
    }.takeIf {
      // Matching is by file name only. One missing name makes the whole result null, and an empty
      // added list gives an empty list.
      it.all { it != -1 }
    }
  }
}
