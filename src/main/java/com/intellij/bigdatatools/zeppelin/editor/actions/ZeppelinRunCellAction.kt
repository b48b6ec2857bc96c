/*
 * Zeppelin variant of the notebook run-cell action, overriding service with a new
 * ZeppelinEditorActionService unless one is passed in.
 */
package com.intellij.bigdatatools.zeppelin.editor.actions

import com.intellij.bigdatatools.notebooks.core.impl.editor.actions.NotebookRunCellAction

class ZeppelinRunCellAction(override val service: ZeppelinEditorActionService = ZeppelinEditorActionService()) : NotebookRunCellAction(), ZeppelinEditorAction {
  companion object {
    const val ID: String = "ZeppelinRunCellAction"
  }
}
