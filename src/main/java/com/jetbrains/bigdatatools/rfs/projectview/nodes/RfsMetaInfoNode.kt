/*
 * Wraps a SchemaInfoPart as a tree node. Its icon, text and children come from the part.
 * Navigation runs the part's click callback when one is set. Child parts are wrapped recursively
 * into new nodes.
 */
package com.jetbrains.bigdatatools.rfs.projectview.nodes

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.client.SchemaInfoPart

class RfsMetaInfoNode(project: Project?, private val metaInfo: SchemaInfoPart) : AbstractTreeNode<SchemaInfoPart>(project, metaInfo) {
  override fun update(presentation: PresentationData) {
    // A null icon leaves the presentation's icon unchanged.
    metaInfo.icon?.let { presentation.setIcon(it) }
    presentation.presentableText = metaInfo.text
  }

  override fun canNavigate() = metaInfo.onClick != null

  override fun navigate(requestFocus: Boolean) {
    metaInfo.onClick?.invoke()
  }

  override fun getChildren(): MutableCollection<out AbstractTreeNode<Any>> {
    // Builds new wrapper nodes on every call; the cast adapts them to the declared return type.
    return metaInfo.children.map { RfsMetaInfoNode(project, it) as AbstractTreeNode<Any> }.toMutableList()
  }

  /**
   * Leaf status comes from hasChildren, not from the children list.
   */
  override fun isAlwaysLeaf() = !metaInfo.hasChildren()
}
