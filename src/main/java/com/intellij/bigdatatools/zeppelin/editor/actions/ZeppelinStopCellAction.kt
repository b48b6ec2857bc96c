/*
 * Wires the notebook stop-cell action to the Zeppelin editor through a Zeppelin action service.
 */
package com.intellij.bigdatatools.zeppelin.editor.actions

import com.intellij.bigdatatools.notebooks.core.impl.editor.actions.NotebookStopCellAction

class ZeppelinStopCellAction(override val service: ZeppelinEditorActionService = ZeppelinEditorActionService()) : NotebookStopCellAction(), ZeppelinEditorAction {
  companion object {
    /**
     * Action identifier, exposed as a constant so other code can refer to this action by ID.
     */
    const val ID: String = "ZeppelinStopCellAction"
  }
}
