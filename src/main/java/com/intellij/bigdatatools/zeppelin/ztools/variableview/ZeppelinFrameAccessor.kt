/*
 * Exposes the children of a fixed root debug node as a frame's values, rebuilding the list on each
 * loadFrame call, empty when the root has none.
 */
package com.intellij.bigdatatools.zeppelin.ztools.variableview

import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XValueChildrenList

class ZeppelinFrameAccessor(private val realRoot: ZeppelinDebugNode) {
  private var root: XCompositeNode? = null
  fun setCurrentRootNode(node: XCompositeNode) {
    root = node
  }

  fun loadFrame(): XValueChildrenList {
    val childrenList = XValueChildrenList()

    val rootChildren = realRoot.getChildren()

    if (rootChildren != null) {
      for (node in rootChildren) {
        // The cast throws if a child is not a ZeppelinDebugNode.
        childrenList.add(node as ZeppelinDebugNode)
      }
    }
    return childrenList
  }
}
