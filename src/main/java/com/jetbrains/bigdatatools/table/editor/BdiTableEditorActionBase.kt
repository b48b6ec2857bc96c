/*
 * Base for table editor actions: it fetches the table from the event's data context and, being
 * DumbAware, stays available during indexing.
 */
package com.jetbrains.bigdatatools.table.editor

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAware

abstract class BdiTableEditorActionBase(txt: String) : AnAction(txt), DumbAware {
  fun getTable(e: AnActionEvent): SearchAwareMaterialTable {
    return e.getRequiredData(SearchAwareMaterialTable.BDI_TABLE)
  }

  companion object {
    const val BDI_TABLE_NOTIFICATION_GROUP = "BDI_TABLE_NOTIFICATION_GROUP"
  }
}
