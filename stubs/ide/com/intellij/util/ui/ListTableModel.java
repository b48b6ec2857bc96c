// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.ui;

import java.util.List;
import javax.swing.table.AbstractTableModel;

/** A table over the given list itself (rows added here land in it), one ColumnInfo per column. */
public class ListTableModel<Item> extends AbstractTableModel {
  private final ColumnInfo<Item, ?>[] columns;
  private final List<Item> items;

  public ListTableModel(ColumnInfo<Item, ?>[] columns, List<Item> items, int selectedColumn) {
    this.columns = columns;
    this.items = items;
  }

  public List<Item> getItems() { return items; }

  public ColumnInfo<Item, ?> getColumnInfo(int column) { return columns[column]; }

  public void addRow(Item item) {
    items.add(item);
    fireTableRowsInserted(items.size() - 1, items.size() - 1);
  }

  public void removeRow(int row) {
    items.remove(row);
    fireTableRowsDeleted(row, row);
  }

  public int getRowCount() { return items.size(); }

  public int getColumnCount() { return columns.length; }

  public String getColumnName(int column) { return columns[column].getName(); }

  public Object getValueAt(int row, int column) { return columns[column].valueOf(items.get(row)); }

  public boolean isCellEditable(int row, int column) { return columns[column].isCellEditable(items.get(row)); }

  @SuppressWarnings("unchecked")
  public void setValueAt(Object value, int row, int column) {
    ((ColumnInfo<Item, Object>) columns[column]).setValue(items.get(row), value);
    fireTableRowsUpdated(row, row);
  }
}
