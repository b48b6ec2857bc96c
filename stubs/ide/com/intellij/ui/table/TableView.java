// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.table;

import com.intellij.util.ui.ListTableModel;
import javax.swing.table.TableCellEditor;

/** A table of a ListTableModel whose cells are edited by their column's editor for the row's item. */
public class TableView<Item> extends JBTable {
  public TableView(ListTableModel<Item> model) { super(model); }

  @SuppressWarnings("unchecked")
  public ListTableModel<Item> getListTableModel() { return (ListTableModel<Item>) getModel(); }

  public TableCellEditor getCellEditor(int row, int column) {
    ListTableModel<Item> m = getListTableModel();
    TableCellEditor e = m.getColumnInfo(convertColumnIndexToModel(column)).getEditor(m.getItems().get(convertRowIndexToModel(row)));
    return e != null ? e : super.getCellEditor(row, column);
  }
}
