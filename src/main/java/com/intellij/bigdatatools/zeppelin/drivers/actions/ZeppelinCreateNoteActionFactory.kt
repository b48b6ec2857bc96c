/*
 * Adds a "Create Note..." action to the remote file pane, bound to Cmd+N on macOS and Alt+Insert
 * elsewhere. actionPerformed turns the selection into a target folder path. showCreateNoteDialog
 * pre-fills a name under that path, and createNote validates the name, asks the ZeppelinDriver to
 * create it and refreshes the pane along the new path. Slashes in the name are not rejected here,
 * so they act as folder separators.
 */
package com.intellij.bigdatatools.zeppelin.drivers.actions

import com.intellij.bigdatatools.zeppelin.drivers.ZeppelinDriver
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinFileNode
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinMountNode
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinNode
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinSimpleDirectoryNode
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CustomShortcutSet
import com.intellij.openapi.actionSystem.KeyboardShortcut
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.SystemInfo
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsNameOperatingAction
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsPaneActionsOwner
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsProjectPaneAction
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsProjectPaneActionFactory
import com.jetbrains.bigdatatools.rfs.projectview.actions.SimpleInputDialog
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode
import com.jetbrains.bigdatatools.rfs.util.RfsFileUtil
import java.awt.event.InputEvent
import java.awt.event.KeyEvent

import javax.swing.KeyStroke

class ZeppelinCreateNoteActionFactory : RfsProjectPaneActionFactory() {
  override fun createActions(project: Project, pane: RfsPaneActionsOwner): Collection<RfsProjectPaneAction> {
    val action = MyCreateAction(pane, project)

    // META_MASK is the Command key on macOS. Other systems use Alt+Insert for the same action.
    val keyStroke = if (SystemInfo.isMac) KeyStroke.getKeyStroke(KeyEvent.VK_N,
                                                                 InputEvent.META_MASK) else KeyStroke.getKeyStroke(
      KeyEvent.VK_INSERT,
      InputEvent.ALT_MASK)

    action.registerCustomShortcutSet(CustomShortcutSet(KeyboardShortcut(keyStroke, null)), null)
    action.templatePresentation.description = "Create New Note"

    return listOf(action)
  }

  private class MyCreateAction(private val pane: RfsPaneActionsOwner,
                               private val project: Project) : RfsNameOperatingAction("Create Note...") {
    override fun actionPerformed(e: AnActionEvent) {
      val selectedNode: Any = pane.selectedValues.first()
      // A first selection that is not a Zeppelin node ends the action silently.
      if (selectedNode !is ZeppelinNode) return

      // Selecting a note creates the new note beside it, in the note's parent folder.
      val node = when (selectedNode) {
        is ZeppelinFileNode -> selectedNode.parent
        else -> selectedNode
      }

      // A folder gives its own path as the prefix and the mount root gives an empty prefix. A note
      // whose parent is neither of these reaches the exception.
      return when (node) {
        is ZeppelinSimpleDirectoryNode -> {
          val node = node as RfsAbstractFileNode
          val driver = node.driver as ZeppelinDriver
          createNote(node.fileInfo.path, driver)
        }
        is ZeppelinMountNode -> {
          val driver = node.driver as ZeppelinDriver
          createNote("", driver)
        }
        else -> throw Exception("Node type is not found")
      }
    }

    private fun createNote(rootName: String, driver: ZeppelinDriver) {
      // A cancelled dialog returns null, which stops creation here.
      val name = showCreateNoteDialog(rootName) ?: return

      val checkResult = checkNotebookName(name)
      if (checkResult is RfsFileUtil.Fail) {
        Messages.showErrorDialog(checkResult.message, "Cannot Create New Note")
        return
      }

      // The full entered name, prefix included, is passed to the driver. For example,
      // "dir/Untitled Note 1" creates the note inside dir.
      driver.create(name)
      // Splitting and dropping empty segments turns "/NoteDirA/Note1" into ["NoteDirA", "Note1"],
      // so a leading or doubled slash does not produce a blank path element.
      pane.updateNodeForPath(driver, name.split("/").filter { it.isNotEmpty() })
    }

    override fun update(e: AnActionEvent) {
      // Visibility needs every selected value to be a folder, mount or note. Enabling further
      // requires exactly one selection, which matches actionPerformed reading only the first
      // value.
      e.presentation.isVisible = pane.selectedValues.all {
        it is ZeppelinSimpleDirectoryNode || it is ZeppelinMountNode || it is ZeppelinFileNode
      }
      e.presentation.isEnabled = pane.selectedValues.size == 1
    }

    private fun showCreateNoteDialog(rootName: String): String? {
      val dialog = SimpleInputDialog("Create note",
                                     "Note Name: ",
                                     project,
                                     "Use '/' to create folders. Example: /NoteDirA/Note1")
      // With rootName "dir" the field starts as "dir/Untitled Note 1", and with "" it starts as
      // "Untitled Note 1".
      var name = if (rootName.isNotEmpty()) "$rootName/" else ""
      name += "Untitled Note 1"
      dialog.input.text = name
      // The whole pre-filled text is selected, so typing replaces it rather than appending to it.
      dialog.input.selectAll()
      return if (dialog.builder.showAndGet()) dialog.input.text else null
    }
  }
}
