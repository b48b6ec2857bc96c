/*
 * Shows a connection provider as a greyed-out leaf in the remote file tree. The label is the
 * provider's name and the tooltip marks it disabled. The node never offers children, so the
 * connection cannot be browsed from it.
 */
package com.jetbrains.bigdatatools.rfs.projectview.nodes

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.intellij.ui.SimpleTextAttributes
import com.jetbrains.bigdatatools.rfs.icons.RfsIcons
import com.jetbrains.bigdatatools.rfs.settings.RemoteFsDriverProvider

class DisabledMountNode(project: Project?, val connectionData: RemoteFsDriverProvider)
  : AbstractTreeNode<RemoteFsDriverProvider>(project, connectionData) {

  override fun update(presentation: PresentationData) {
    presentation.addText(connectionData.name, SimpleTextAttributes.GRAYED_ATTRIBUTES)
    presentation.tooltip = "Disabled connection"
    // Without a project the directory icon is always used; otherwise the provider's own icon is
    // used, falling back to the directory icon when that is null.
    presentation.setIcon(if (project == null) RfsIcons.DIRECTORY_ICON else connectionData.getIcon() ?: RfsIcons.DIRECTORY_ICON)
  }

  /**
   * A new empty list on each call, so the node never expands.
   */
  override fun getChildren(): MutableCollection<out AbstractTreeNode<Any>> {
    return arrayListOf()
  }
}
