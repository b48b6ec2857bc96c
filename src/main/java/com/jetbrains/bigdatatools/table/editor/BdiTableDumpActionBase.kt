/*
 * Shared base for actions that export every table row; these actions are shown and enabled only
 * while the table has at least one row.
 */
package com.jetbrains.bigdatatools.table.editor

import com.intellij.openapi.actionSystem.AnActionEvent

abstract class BdiTableDumpActionBase(txt: String) : BdiTableEditorActionBase(txt) {
  override fun update(e: AnActionEvent) {
    val valid = getTable(e).rowCount > 0
    e.presentation.isEnabled = valid
    e.presentation.isVisible = valid
  }

  fun getTableFullText(e: AnActionEvent): String {
    val table = getTable(e)
    return table.getTableText(0, table.rowCount - 1, 0, table.columnCount - 1)
  }
}
