// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

import java.awt.Component;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/** A label that customize sets up for each list item. */
public abstract class SimpleListCellRenderer<T> extends JLabel implements ListCellRenderer<T> {
  public abstract void customize(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus);

  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    setText(null);
    setIcon(null);
    setOpaque(true);
    setBackground(selected ? list.getSelectionBackground() : list.getBackground());
    setForeground(selected ? list.getSelectionForeground() : list.getForeground());
    if (value != null || index >= 0) customize(list, value, index, selected, hasFocus);
    return this;
  }
}
