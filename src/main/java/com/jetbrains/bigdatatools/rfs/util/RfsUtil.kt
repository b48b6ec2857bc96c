/*
 * Path-string helpers plus revealing a remote file in the project pane's tree. select creates the
 * tree component if needed, then lets TreeUtil.promiseSelect walk it with a visitor that decides
 * per node. The root is passed through. A mount node is entered only for the file's driver. A file
 * node is entered only when it is an ancestor of the target, and the walk stops when innerId
 * matches. Reaching a LoadingNode ends the walk and arms a one-shot model listener that calls
 * select again once that placeholder is removed.
 */
package com.jetbrains.bigdatatools.rfs.util

import com.intellij.openapi.project.Project
import com.intellij.ui.LoadingNode
import com.intellij.ui.tree.TreeVisitor
import com.intellij.util.ui.tree.TreeUtil
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.RfsProjectPane
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsMountNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsRootNode
import com.jetbrains.bigdatatools.util.invokeLater
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener
import javax.swing.tree.TreePath

object RfsUtil {

  /**
   * Returns everything before the last slash, or null when there is none or it is the first
   * character: "/a/b" gives "/a", while "/a" (index 0) and "a" (index -1) give null.
   */
  fun getParentPath(path: String): String? {
    val index = path.lastIndexOf("/")
    return if (index > 0) path.substring(0, index) else null
  }

  /**
   * Appends one trailing slash unless the path already ends with one or is empty: "/a" becomes
   * "/a/", and "" and "/a/" stay as they are.
   */
  fun withSlash(path: String): String {
    return path + if (path.endsWith("/") || path == "") "" else "/"
  }

  fun select(fileInfo: FileInfo, project: Project, viewPane: RfsProjectPane, requestFocus: Boolean) {
    if (viewPane.tree == null)
      viewPane.createComponent()

    TreeUtil.promiseSelect(viewPane.tree, object : TreeVisitor {
      override fun visit(path: TreePath): TreeVisitor.Action {
        return when (val currentNode = path.lastPathComponent) {
          is RfsRootNode -> TreeVisitor.Action.CONTINUE
          is RfsMountNode -> selectIfMountNode(currentNode, fileInfo)
          is RfsAbstractFileNode -> selectIfAbstractFileNode(currentNode, fileInfo)
          is LoadingNode -> selectInLoadingNode(project, requestFocus, fileInfo, viewPane, currentNode)
          else -> TreeVisitor.Action.CONTINUE
        }
      }
    })
  }

  // Retries the selection once the loading placeholder has been removed from the tree.
  private fun selectInLoadingNode(project: Project,
                                  requestFocus: Boolean,
                                  desiredFileInfo: FileInfo,
                                  viewPane: RfsProjectPane,
                                  node: LoadingNode): TreeVisitor.Action {
    val model = viewPane.tree.model
    // The listener removes itself on the first removal event that includes this placeholder, so
    // the retry runs once.
    model.addTreeModelListener(object : TreeModelListener {
      override fun treeNodesInserted(e: TreeModelEvent?) {}
      override fun treeStructureChanged(e: TreeModelEvent?) {}
      override fun treeNodesChanged(e: TreeModelEvent?) {}
      override fun treeNodesRemoved(e: TreeModelEvent?) {
        // Array.contains compares by equals, so only events that remove this placeholder trigger a
        // retry.
        if (e?.children?.contains(node) == true) {
          model.removeTreeModelListener(this)
          // Deferring the retry keeps the new tree walk out of the model's event dispatch.
          invokeLater {
            select(desiredFileInfo, project, viewPane, requestFocus)
          }
        }
      }
    })
    // Ending the walk here leaves the selection to the retry, which runs after the children have
    // loaded.
    return TreeVisitor.Action.INTERRUPT
  }

  private fun selectIfAbstractFileNode(abstractFileNode: RfsAbstractFileNode,
                                       desiredFileInfo: FileInfo): TreeVisitor.Action {
    // A matching innerId ends the walk at this node.
    return if (abstractFileNode.fileInfo.innerId == desiredFileInfo.innerId)
      TreeVisitor.Action.INTERRUPT
    else {
      // The trailing slash keeps sibling prefixes apart: target "/database/x" does not start with
      // "/data/", so the "/data" node's children are skipped.
      if (desiredFileInfo.path.startsWith(withSlash(abstractFileNode.fileInfo.path)))
        TreeVisitor.Action.CONTINUE
      else
        TreeVisitor.Action.SKIP_CHILDREN
    }
  }

  private fun selectIfMountNode(node: RfsMountNode, desiredFileInfo: FileInfo): TreeVisitor.Action {
    return if (node.driver != desiredFileInfo.driver)
      TreeVisitor.Action.SKIP_CHILDREN
    else {
      // An empty path or "." means the mount itself is the target, so the walk ends there.
      if (desiredFileInfo.path.isNotEmpty() && desiredFileInfo.path != ".")
        TreeVisitor.Action.CONTINUE
      else
        TreeVisitor.Action.INTERRUPT
    }
  }
}
