// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.ui;

import java.util.Comparator;
import javax.swing.table.TableCellEditor;

/** A column of a ListTableModel: the value of an item, and how it is edited. */
public abstract class ColumnInfo<Item, Aspect> {
  private final String name;

  public ColumnInfo(String name) { this.name = name; }

  public String getName() { return name; }

  public abstract Aspect valueOf(Item item);

  public boolean isCellEditable(Item item) { return false; }

  public void setValue(Item item, Aspect value) { }

  public TableCellEditor getEditor(Item item) { return null; }

  public Comparator<Item> getComparator() { return null; }
}
