/*
 * Wires the notebook "select cell below" action to the Zeppelin editor through a Zeppelin action
 * service.
 */
package com.intellij.bigdatatools.zeppelin.editor.actions

import com.intellij.bigdatatools.notebooks.core.impl.editor.actions.NotebookSelectCellBelowAction

class ZeppelinSelectCellBelowAction(override val service: ZeppelinEditorActionService = ZeppelinEditorActionService()) : NotebookSelectCellBelowAction(), ZeppelinEditorAction
