// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.table;

import com.intellij.util.ui.StatusText;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class JBTable extends JTable {
  private final StatusText emptyText = new StatusText();

  public JBTable() { this(new DefaultTableModel()); }

  public JBTable(TableModel model) { super(model); }

  public JBTable(TableModel model, TableColumnModel columnModel) { super(model, columnModel); }

  public StatusText getEmptyText() { return emptyText; }

  /** Shows the empty text while the table has no rows. */
  protected void paintComponent(java.awt.Graphics g) {
    super.paintComponent(g);
    if (getRowCount() == 0) emptyText.paint(this, g);
  }

  /** Shows the lines between columns. */
  public void setShowColumns(boolean value) { setShowVerticalLines(value); }

  public boolean getShowColumns() { return getShowVerticalLines(); }

  public boolean getShowGrid() { return getShowHorizontalLines() && getShowVerticalLines(); }

  public int getSelectionMode() { return getSelectionModel().getSelectionMode(); }

  public boolean isRowSelectionAllowed() { return getRowSelectionAllowed(); }

  public boolean isColumnSelectionAllowed() { return getColumnSelectionAllowed(); }
}
