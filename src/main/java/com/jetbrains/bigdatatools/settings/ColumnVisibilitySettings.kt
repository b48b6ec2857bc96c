package com.jetbrains.bigdatatools.settings

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.ToggleAction

/**
 * The names of a table's visible columns, kept in the list the owning settings store, so changes are saved with them.
 */
class ColumnVisibilitySettings(private var columns: MutableList<String>) {
  private val listeners = mutableListOf<() -> Unit>()

  fun addListener(listener: () -> Unit) = listeners.add(listener)

  fun removeListener(listener: () -> Unit) = listeners.remove(listener)

  fun setColumns(columns: MutableList<String>) {
    this.columns = columns
    listeners.toList().forEach { it() }
  }

  fun isVisible(column: String) = column in columns

  fun setVisible(column: String, visible: Boolean) {
    if (!visible) columns.remove(column) else if (column !in columns) columns.add(column)
    listeners.toList().forEach { it() }
  }

  companion object {
    /**
     * A popup of one check item per column that shows or hides it.
     */
    fun createAction(allColumns: List<String>, settings: ColumnVisibilitySettings): AnAction =
      DefaultActionGroup("Columns", "Show or hide columns", AllIcons.General.Settings).apply {
        isPopup = true
        allColumns.forEach { column ->
          add(object : ToggleAction(column) {
            override fun isSelected(e: AnActionEvent) = settings.isVisible(column)
            override fun setSelected(e: AnActionEvent, state: Boolean) = settings.setVisible(column, state)
          })
        }
      }
  }
}
