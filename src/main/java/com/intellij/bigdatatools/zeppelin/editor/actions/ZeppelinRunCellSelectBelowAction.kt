/*
 * Zeppelin variant of the notebook run-cell-and-select-below action, defaulting its service to a
 * new ZeppelinEditorActionService.
 */
package com.intellij.bigdatatools.zeppelin.editor.actions

import com.intellij.bigdatatools.notebooks.core.impl.editor.actions.NotebookRunCellSelectBelowAction

class ZeppelinRunCellSelectBelowAction(override val service: ZeppelinEditorActionService = ZeppelinEditorActionService()) : NotebookRunCellSelectBelowAction(), ZeppelinEditorAction {
}
