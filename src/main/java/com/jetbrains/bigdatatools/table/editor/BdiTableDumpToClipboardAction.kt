/*
 * Copies the whole table's text, as built by the shared dump base, to the clipboard.
 */
package com.jetbrains.bigdatatools.table.editor

import com.intellij.openapi.actionSystem.AnActionEvent

class BdiTableDumpToClipboardAction : BdiTableDumpActionBase("To Clipboard") {
  override fun actionPerformed(e: AnActionEvent) {
    getTable(e).copyDataImpl(getTableFullText(e))
  }
}
