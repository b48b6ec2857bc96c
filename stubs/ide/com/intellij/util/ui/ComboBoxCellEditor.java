// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.ui;

import java.awt.Component;
import java.util.List;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/** Edits a cell by choosing one of getComboBoxItems. */
public abstract class ComboBoxCellEditor extends DefaultCellEditor {
  public ComboBoxCellEditor() { super(new JComboBox<String>()); }

  protected abstract List<String> getComboBoxItems();

  @SuppressWarnings("unchecked")
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    JComboBox<String> box = (JComboBox<String>) getComponent();
    box.removeAllItems();
    for (String s : getComboBoxItems()) box.addItem(s);
    box.setSelectedItem(value);
    return box;
  }
}
