/*
 * Zeppelin variant of the notebook select-cell-above action, defaulting its service to a new
 * ZeppelinEditorActionService.
 */
package com.intellij.bigdatatools.zeppelin.editor.actions

import com.intellij.bigdatatools.notebooks.core.impl.editor.actions.NotebookSelectCellAboveAction

class ZeppelinSelectCellAboveAction(override val service: ZeppelinEditorActionService = ZeppelinEditorActionService()) : NotebookSelectCellAboveAction(), ZeppelinEditorAction {
}
