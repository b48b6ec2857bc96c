/*
 * Reacts to double clicks in the remote file tree according to the type of the selected node. A
 * click counts only when it lands on the path that is already selected. Files open through a data
 * context built from the tree selection, and group nodes change state through the pane owner.
 * Other nodes handle the click themselves or fall back to the platform handler.
 */
package com.jetbrains.bigdatatools.rfs.projectview

import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.pom.Navigatable
import com.intellij.util.EditSourceOnDoubleClickHandler
import com.intellij.util.OpenSourceUtil
import com.intellij.util.ui.tree.TreeUtil
import com.intellij.util.ui.tree.WideSelectionTreeUI
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsCollapseGroupActionFactory
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsPaneActionsOwner
import com.jetbrains.bigdatatools.rfs.projectview.nodes.CustomDoubleClickable
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsDirectoryNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsFileGroupNode
import java.awt.event.MouseEvent
import javax.swing.JTree
import javax.swing.tree.TreePath

class MyDoubleClickListener(private val tree: JTree,
                            private val parent: RfsPaneActionsOwner,
                            whenPerformed: Runnable?) : EditSourceOnDoubleClickHandler.TreeMouseListener(tree, whenPerformed) {
  companion object {
    fun installOn(tree: JTree, parent: RfsPaneActionsOwner, whenPerformed: Runnable?) {
      val listener: EditSourceOnDoubleClickHandler.TreeMouseListener = MyDoubleClickListener(tree, parent, whenPerformed)
      listener.installOn(tree)
    }
  }

  override fun onDoubleClick(e: MouseEvent?): Boolean {
    var clickPath: TreePath? = null
    if (e != null) {
      // A wide-selection UI spans the whole row, so the closest row counts as hit; otherwise only
      // a click directly on a node gives a path, and a miss is reported as unhandled.
      clickPath = if (tree.ui is WideSelectionTreeUI) tree.getClosestPathForLocation(e.x, e.y) else tree.getPathForLocation(e.x, e.y)
      if (clickPath == null) {
        return false
      }
    }

    // Only react when the double click hits the currently selected node
    val selectionPath = tree.selectionPath
    // A null event leaves clickPath null, which never equals a non-null selection, so it ends in
    // false.
    if (selectionPath != null && clickPath == selectionPath) {
      val lastPathComponent = selectionPath.lastPathComponent
      // The first matching type wins, so the order of these checks matters for nodes that match
      // more than one of them.
      return if (lastPathComponent is CustomDoubleClickable) {
        lastPathComponent.onDoubleClick()
      }
      else if (lastPathComponent is RfsDirectoryNode) {
        super.onDoubleClick(e)
      }
      else if (lastPathComponent is RfsAbstractFileNode) {
        // Opens every navigatable in the current selection and requests focus; the click is then
        // reported as handled.
        OpenSourceUtil.openSourcesFrom(TreeSharedDataContext(), true)
        true
      }
      else if (lastPathComponent is SimpleRfsFileGroupNode) {
        RfsCollapseGroupActionFactory.changeGroupState(selectionPath, parent, true)
        true
      }
      else {
        super.onDoubleClick(e)
      }
    }
    return false
  }

  /**
   * Builds the navigatable array from all selected paths, using a node's user object before the
   * node itself. Other keys, no selection, or an empty result fall through to the tree's own data
   * context.
   */
  private inner class TreeSharedDataContext : DataContext {
    override fun getData(dataId: String): Any? {
      if (CommonDataKeys.NAVIGATABLE_ARRAY.`is`(dataId)) {
        val selectionPaths = tree.selectionPaths ?: return getInParent(dataId)
        val navigatables = ArrayList<Navigatable>()
        for (treePath in selectionPaths) {
          val lastPathComponent = treePath.lastPathComponent
          val userObject = TreeUtil.getUserObject(lastPathComponent)
          if (userObject is Navigatable) {
            navigatables.add(userObject)
          }
          else if (lastPathComponent is Navigatable) {
            navigatables.add(lastPathComponent)
          }
        }
        return if (navigatables.isEmpty()) getInParent(dataId)
        else navigatables.toTypedArray()
      }
      return getInParent(dataId)
    }

    private fun getInParent(dataId: String): Any? {
      return DataManager.getInstance().getDataContext(tree).getData(dataId)
    }
  }
}
