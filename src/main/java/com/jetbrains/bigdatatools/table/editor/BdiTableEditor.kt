/*
 * Shows a CSV file as a table. At construction the file text is parsed into a data frame, which
 * backs both the table and column models inside a scroll pane with a numbered row header. A
 * right-click selects the clicked cell unless a larger selection exists, then opens the popup
 * group registered by id. The editor never reports changes, ignores state and listeners, and
 * refits column widths when its component is added.
 */
package com.jetbrains.bigdatatools.table.editor

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorLocation
import com.intellij.openapi.fileEditor.FileEditorState
import com.intellij.openapi.fileEditor.impl.LoadTextUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.PopupHandler
import com.jetbrains.bigdatatools.data.dataframe.DataFrameCSVAdapter
import com.jetbrains.bigdatatools.table.MaterialJBScrollPane
import com.jetbrains.bigdatatools.table.MaterialTableUtils
import com.jetbrains.bigdatatools.table.models.DataFrameColumnModel
import com.jetbrains.bigdatatools.table.models.DataFrameTableModel

import java.awt.Component
import java.awt.Point
import java.beans.PropertyChangeListener

import javax.swing.BorderFactory
import javax.swing.JComponent

class BdiTableEditor(private val virtualFile: VirtualFile, private val project: Project) : UserDataHolderBase(), FileEditor, ParentAwareFileEditor {
  /**
   * Assigned in the init block; it serves as both the editor's component and its focus target.
   */
  private val tableComponent: MaterialJBScrollPane

  override fun getComponent(): JComponent {
    return tableComponent
  }

  override fun getPreferredFocusedComponent(): JComponent? {
    return tableComponent
  }

  override fun getName(): String {
    return virtualFile.nameWithoutExtension
  }

  /**
   * Always false, so the platform never treats this editor as having unsaved changes.
   */
  override fun isModified(): Boolean {
    return false
  }

  override fun isValid(): Boolean {
    return virtualFile.isValid
  }

  override fun setState(state: FileEditorState) {}

  override fun getCurrentLocation(): FileEditorLocation? {
    // Each call builds a new location with row and column left at -1.
    return BdiTableEditorLocation(this)
  }

  override fun addPropertyChangeListener(listener: PropertyChangeListener) {}

  override fun removePropertyChangeListener(listener: PropertyChangeListener) {}

  override fun dispose() {}

  override fun onComponentAdded() {
    // Refits the data columns each time the component is reported added; the row header is fitted
    // only once, in init.
    MaterialTableUtils.fitColumnsWidth(tableComponent.table)
  }

  private fun createPopupActions() = ActionManager.getInstance().getAction("BdIde.TableEditor.PopupActionGroup") as ActionGroup

  init {
    // The whole file is loaded and parsed at once, and the same data frame feeds both models.
    val dataFrame = DataFrameCSVAdapter.fromCsvString(LoadTextUtil.loadText(virtualFile).toString())
    val materialTable = SearchAwareMaterialTable(DataFrameTableModel(dataFrame), DataFrameColumnModel(dataFrame))
    val actions: ActionGroup = createPopupActions()
    materialTable.addMouseListener(object : PopupHandler() {
      override fun invokePopup(comp: Component, x: Int, y: Int) {
        val point = Point(x, y)
        val sRow = materialTable.rowAtPoint(point)
        val sColumn = materialTable.columnAtPoint(point)

        // Select the clicked cell unless a multi-cell selection is already present
        if (materialTable.selectedRow == -1 || materialTable.selectedColumn == -1 ||
            materialTable.selectedRows.size == 1 && materialTable.selectedColumns.size == 1) {
          materialTable.setRowSelectionInterval(sRow, sRow)
          materialTable.setColumnSelectionInterval(sColumn, sColumn)
        }
        // An empty group opens no menu, but the clicked cell is still selected.
        if (actions != ActionGroup.EMPTY_GROUP) {
          val menu = ActionManager.getInstance().createActionPopupMenu("EditorPopup", actions)
          menu.component.show(comp, x, y)
        }
      }
    })
    tableComponent = MaterialJBScrollPane(materialTable)
    val rowHeader = RowHeader(materialTable)
    // The row header gets its own model, sized from the table's row count at construction.
    rowHeader.model = RowNumberHeaderModel(materialTable.rowCount)
    rowHeader.emptyText.text = ""
    tableComponent.rowHeaderView = rowHeader
    MaterialTableUtils.fitColumnsWidth(rowHeader)
    // Borders on the table, its header and the scroll pane are all removed.
    materialTable.border = BorderFactory.createEmptyBorder()
    val tableHeader = materialTable.tableHeader
    tableHeader.border = BorderFactory.createEmptyBorder()
    tableComponent.border = BorderFactory.createEmptyBorder()
  }
}
