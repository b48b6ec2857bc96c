// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

import javax.swing.JTable;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the table selects the next row with a cell containing the typed text (reset after a pause). */
public class TableSpeedSearch {
  private final StringBuilder typed = new StringBuilder();
  private long last;

  public TableSpeedSearch(JTable table) {
    table.addKeyListener(new KeyAdapter() {
      @Override public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (Character.isISOControl(c)) return;
        long now = System.currentTimeMillis();
        if (now - last > 1500) typed.setLength(0);
        last = now;
        typed.append(Character.toLowerCase(c));
        for (int r = 0; r < table.getRowCount(); r++)
          for (int col = 0; col < table.getColumnCount(); col++) {
            Object v = table.getValueAt(r, col);
            if (v != null && v.toString().toLowerCase().contains(typed)) {
              table.setRowSelectionInterval(r, r);
              table.scrollRectToVisible(table.getCellRect(r, col, true));
              return;
            }
          }
      }
    });
  }
}
