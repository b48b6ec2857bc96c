/*
 * Insert-cell-above action for Zeppelin notes, using a new ZeppelinEditorActionService unless
 * another is passed in.
 */
package com.intellij.bigdatatools.zeppelin.editor.actions

import com.intellij.bigdatatools.notebooks.core.impl.editor.actions.NotebookInsertCellAboveAction

class ZeppelinInsertCellAboveAction(override val service: ZeppelinEditorActionService = ZeppelinEditorActionService()) :
  NotebookInsertCellAboveAction(), ZeppelinEditorAction
