/*
 * Builds the Preview action for the remote file pane and binds it to Enter and F4 on the pane
 * component. It acts only when one file node is selected and a suitable type viewer exists for it,
 * and then opens the file through the viewer manager. Enter opens the viewer without taking focus,
 * while F4, a mouse click or a menu call asks for focus.
 */
package com.jetbrains.bigdatatools.rfs.projectview.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.KeyboardShortcut
import com.intellij.openapi.actionSystem.ShortcutSet
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.icons.RfsIcons
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsFileNode
import com.jetbrains.bigdatatools.rfs.view.FileTypeViewerManager
import com.jetbrains.bigdatatools.rfs.view.RfsFileTypeViewer
import java.awt.event.KeyEvent
import javax.swing.KeyStroke

class RfsViewActionFactory : RfsProjectPaneActionFactory() {
  override fun createActions(project: Project, pane: RfsPaneActionsOwner): Collection<RfsProjectPaneAction> {
    return listOf(MyViewAction(pane, project).apply {
      // This anonymous ShortcutSet returns both keys. It is registered on the pane component, so
      // the keys act within that component.
      val sh = object : ShortcutSet {
        override fun getShortcuts(): Array<KeyboardShortcut> {
          return arrayOf(
            KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), null),
            KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), null)
          )
        }
      }
      registerCustomShortcutSet(sh, pane.getComponent())
      templatePresentation.apply {
        description = "Preview Content"
        icon = RfsIcons.VIEW_ACTION_ICON
      }
    })
  }

  private class MyViewAction(private val pane: RfsPaneActionsOwner,
                             private val project: Project) : RfsProjectPaneAction("Preview") {
    private fun canView(fileInfo: FileInfo?): Boolean {
      // A null FileInfo, or one with no matching viewer, cannot be previewed.
      return fileInfo != null && RfsFileTypeViewer.getSuitableFor(fileInfo) != null
    }

    override fun actionPerformed(e: AnActionEvent) {
      // Only the first selected value is used; if it is not a file node, the action does nothing.
      val fileNode = pane.selectedValues.first() as? RfsFileNode ?: return

      if (!canView(fileNode.fileInfo)) return

      val event = e.inputEvent
      // The second argument to openViewer is the focus request, so Enter passes false and every
      // other input passes true.
      if (event is KeyEvent && event.keyCode == KeyEvent.VK_ENTER) {
        FileTypeViewerManager.getInstance(project).openViewer(fileNode.fileInfo, false)
      }
      else
        FileTypeViewerManager.getInstance(project).openViewer(fileNode.fileInfo, true)
    }

    override fun update(e: AnActionEvent) {
      // For example, two selected nodes give false, so the action is both disabled and hidden.
      val isVisible: Boolean = if (pane.selectedValues.size != 1) false
      else {
        val fileNode = pane.selectedValues.first() as? RfsFileNode
        canView(fileNode?.fileInfo)
      }
      e.presentation.isEnabled = isVisible
      // Visibility also requires RfsActionUtil.isVisible(pane), while enabling depends only on the
      // selection.
      e.presentation.isVisible = RfsActionUtil.isVisible(pane) && isVisible
    }
  }
}
