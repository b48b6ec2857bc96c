package com.jetbrains.bigdatatools.rfs.projectview

import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.nodes.AbstractFileInfoNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsCachedChildrenNode

internal class RfsProjectPaneCheckRemoved(
  private val removed: List<FileInfo>,
  private val parentNode: RfsCachedChildrenNode<*>,
) : () -> Boolean? {
  // True once none of the removed files is among the parent's children any more, null otherwise.
  override fun invoke(): Boolean? {
    return when {
      // Names are compared, not FileInfo objects, so a same-named child still counts as present.
      // An empty removed list gives true.
      removed.any { child ->
        parentNode.children.any { (it as? AbstractFileInfoNode)?.fileInfo?.name == child.name }
      } -> null
      else -> true
    }
  }
}
