// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

import javax.swing.JTree;
import javax.swing.tree.TreePath;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the tree selects the first row whose element matches the typed text; Escape clears it. */
public class TreeSpeedSearch {
  private final JTree tree;
  private String pattern = "";
  private long lastTyped;

  public TreeSpeedSearch(JTree tree) {
    this.tree = tree;
    tree.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (c == KeyEvent.VK_ESCAPE || Character.isISOControl(c) || e.isControlDown() || e.isAltDown()) { pattern = ""; return; }
        if (System.currentTimeMillis() - lastTyped > 1500) pattern = "";
        lastTyped = System.currentTimeMillis();
        pattern += c;
        for (int row = 0; row < tree.getRowCount(); row++) {
          TreePath path = tree.getPathForRow(row);
          if (isMatchingElement(path, pattern)) {
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
            return;
          }
        }
      }
    });
  }

  protected boolean isMatchingElement(Object element, String pattern) {
    return element != null && String.valueOf(element).contains(pattern);
  }
}
