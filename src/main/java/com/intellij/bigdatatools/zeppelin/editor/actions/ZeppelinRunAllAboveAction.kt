/*
 * Zeppelin variant of the notebook run-all-above action, overriding service with a new
 * ZeppelinEditorActionService unless one is passed in.
 */
package com.intellij.bigdatatools.zeppelin.editor.actions

import com.intellij.bigdatatools.notebooks.core.impl.editor.actions.NotebookRunAllAboveAction

class ZeppelinRunAllAboveAction(override val service: ZeppelinEditorActionService = ZeppelinEditorActionService()) : NotebookRunAllAboveAction(), ZeppelinEditorAction {
  companion object {
    const val ID: String = "ZeppelinRunAllAboveAction"
  }
}
