/*
 * Lets the user choose which enabled connection runs a local note. The toolbar text shows the
 * current choice from ZeppelinLocalNoteContainer.selectedConfig. Picking an item writes the config
 * id onto the note's original file, then refreshes the note's container so that it reconnects.
 */
package com.intellij.bigdatatools.zeppelin.editor.actions

import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.zeppelin.components.ZeppelinComponent
import com.intellij.bigdatatools.zeppelin.components.containers.ZeppelinLocalNoteContainer
import com.intellij.bigdatatools.zeppelin.file.ZeppelinFileType
import com.intellij.bigdatatools.zeppelin.settings.ZeppelinConnectionConfigs
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import java.awt.Component
import javax.swing.JMenuItem
import javax.swing.JPopupMenu

/**
 * For a local note: which Zeppelin connection runs it. The choice is kept on the note's file.
 */
class ZeppelinInstanceManagementAction(private val file: NotebookVirtualFile) : DumbAwareAction("Zeppelin Connection", "Choose the Zeppelin connection that runs this note", null) {
  override fun displayTextInToolbar(): Boolean = true

  override fun update(e: AnActionEvent) {
    val project = e.project ?: return
    // Shows the fallback text when no connection is chosen or the choice cannot be found.
    e.presentation.text = ZeppelinLocalNoteContainer.selectedConfig(project, file.originalFile)?.showedName ?: "No Zeppelin connection"
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val menu = JPopupMenu()
    // One menu item for each enabled config.
    for (config in ZeppelinConnectionConfigs.getEnabledConfigs(project)) {
      menu.add(JMenuItem(config.showedName).apply {
        addActionListener {
          // Stored as copyable user data on the original file, keyed by the config id.
          file.originalFile.putCopyableUserData(ZeppelinFileType.SHARED_NOTEBOOK_SELECTED_NAME, config.id)
          // Without a container for the file, only the choice is stored; a container that exists
          // is refreshed, so it reconnects.
          ZeppelinComponent.connectionFor(project).getOrContainerByVirtualFile(file)?.refresh()
        }
      })
    }
    // Without a source component the menu is not shown; otherwise it opens just below that
    // component.
    val source = e.inputEvent?.component as? Component ?: return
    menu.show(source, 0, source.height)
  }
}
