/*
 * Zeppelin variant of the notebook run-all-below action, overriding service with a new
 * ZeppelinEditorActionService unless one is passed in.
 */
package com.intellij.bigdatatools.zeppelin.editor.actions

import com.intellij.bigdatatools.notebooks.core.impl.editor.actions.NotebookRunAllBelowAction

class ZeppelinRunAllBelowAction(override val service: ZeppelinEditorActionService = ZeppelinEditorActionService()) : NotebookRunAllBelowAction(), ZeppelinEditorAction {
  companion object {
    const val ID: String = "ZeppelinRunAllBelowAction"
  }
}
