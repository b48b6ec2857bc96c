/*
 * Base toolbar action for functions that only make sense for non-shared notebooks. It hides itself
 * when the file carries a shared-notebook selection marker. It keeps the connection-based enabling
 * from its parent.
 */
package com.intellij.bigdatatools.zeppelin.editor.actions.toolbar

import com.intellij.bigdatatools.zeppelin.editor.ZeppelinEditor
import com.intellij.bigdatatools.zeppelin.file.ZeppelinFileType
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.Icon

abstract class RemoteNotebookDumbAwareAction(editor: ZeppelinEditor,
                                             id: ZeppelinEditor.ActionsIds,
                                             text: String?,
                                             description: String?,
                                             icon: Icon?) : ZeppelinEditorDumbAwareAction(editor, id, text, description, icon) {

  /**
   * Reads the copyable user data stored under the shared-notebook key. A non-null value marks the
   * file as a shared notebook.
   */
  private fun getSelectedConfig(virtualFile: VirtualFile) = virtualFile.getCopyableUserData(ZeppelinFileType.SHARED_NOTEBOOK_SELECTED_NAME)

  override fun update(e: AnActionEvent) {
    super.update(e)
    // With no file, visibility is left as the parent set it.
    val virtualFile = editor.file ?: return
    val selectedConfig = getSelectedConfig(virtualFile)
    // Only visibility is changed here, so the enabled state still comes from the connection flag.
    e.presentation.isVisible = selectedConfig == null
  }
}
