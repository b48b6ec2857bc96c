/*
 * Table that highlights search matches and copies selected cells as comma-separated text.
 * startSearch installs a search session and stopSearch restores NoSearchAvailable; cell colouring
 * asks the current provider on every render. Through getData it returns itself both as the copy
 * provider and under BDI_TABLE, and performCopy puts the result of getSelectedString on the
 * clipboard.
 */
package com.jetbrains.bigdatatools.table.editor

import com.intellij.ide.CopyProvider
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.editor.colors.EditorColors
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.ide.CopyPasteManager
import com.jetbrains.bigdatatools.table.MaterialTable

import java.awt.Color
import java.awt.datatransfer.StringSelection

import javax.swing.table.TableColumn
import javax.swing.table.TableColumnModel
import javax.swing.table.TableModel

/**
 * JTable with some additional features: color highlights for table search, copying
 */
class SearchAwareMaterialTable(model: TableModel,
                               columnModel: TableColumnModel) : MaterialTable(model, columnModel), DataProvider, CopyProvider {

  /**
   * Starts as NoSearchAvailable, so no cell is highlighted until startSearch is called.
   */
  private var searchProvider: BdiTableSearchProvider = NoSearchAvailable

  override fun getData(dataId: String): Any? {
    return when {
      PlatformDataKeys.COPY_PROVIDER.`is`(dataId) -> this
      BDI_TABLE.`is`(dataId) -> this
      else -> null
    }
  }

  // Checking the text of the cell to see if it contains last search expression.
  // If so, highlighting the cell to show the position of the match.
  override fun selectCellColors(isRowSelected: Boolean,
                                isColumnSelected: Boolean,
                                isFocusOwner: Boolean,
                                row: Int,
                                column: Int): Pair<Color, Color> {
    // A matching cell keeps its normal foreground but takes the editor's search-result background
    // colour, while a cell that is both row- and column-selected keeps the plain selection
    // colours. The text matched is the cell value's toString.
    return if (searchProvider.isTableSearchInProgress() &&
               searchProvider.cellMatchesSearch(model.getValueAt(row, column).toString()) &&
               !(isColumnSelected && isRowSelected)) {
      val fg = super.selectCellColors(isRowSelected, isColumnSelected, isFocusOwner, row, column).first
      val bg = EditorColorsManager.getInstance().globalScheme.getAttributes(EditorColors.TEXT_SEARCH_RESULT_ATTRIBUTES).backgroundColor!!
      fg to bg
    }
    else {
      super.selectCellColors(isRowSelected, isColumnSelected, isFocusOwner, row, column)
    }
  }

  fun startSearch(session: BdiEditorSearchSession) {
    this.searchProvider = session
  }

  fun stopSearch() {
    this.searchProvider = NoSearchAvailable
  }

  override fun performCopy(dataContext: DataContext) {
    copyDataImpl(getSelectedString())
  }

  override fun isCopyEnabled(dataContext: DataContext) = selectedColumns.isNotEmpty() && selectedRows.isNotEmpty()

  override fun isCopyVisible(dataContext: DataContext) = true

  fun getSelectedString(): String {
    // Returns empty only when neither a row nor a column is selected.
    if (selectedColumn == -1 && selectedRow == -1)
      return ""
    // A single selected cell is copied as its bare value, without separators.
    if (selectedColumns.size == 1 && selectedRows.size == 1) {
      return getValueAt(selectedRow, selectedColumn).toString()
    }

    val string = StringBuilder()
    for (r in selectedRows) {
      for (c in selectedColumns) {
        string.append(getValueAt(r, c)).append(",")
      }
      if (string.length > 1)
        string[string.length - 1] = '\n'
    }

    return string.removeSuffix("\n").toString()
  }

  fun copyDataImpl(data: String) {
    CopyPasteManager.getInstance().setContents(StringSelection(data))
  }

  /**
   * Writes every column header first, then the cell values of the inclusive row and column ranges,
   * using the same comma and newline layout as getSelectedString.
   */
  fun getTableText(rowStart: Int, rowFinish: Int, columnStart: Int, columnFinish: Int): String {
    val string = StringBuilder()

    columnModel.columns.toList().map { it as TableColumn }.forEach { c ->
      string.append(c.headerValue).append(',')
    }

    if (string.length > 1)
      string[string.length - 1] = '\n'

    for (r in rowStart..rowFinish) {
      for (c in columnStart..columnFinish) {
        string.append(getValueAt(r, c)).append(",")
      }
      if (string.length > 1)
        string[string.length - 1] = '\n'
    }

    return string.removeSuffix("\n").toString()
  }


  companion object {
    val BDI_TABLE: DataKey<SearchAwareMaterialTable> = DataKey.create("BDI_MATERIAL_TABLE_PARENT")
  }
}
