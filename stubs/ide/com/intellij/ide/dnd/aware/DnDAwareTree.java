// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.dnd.aware;

import com.intellij.util.ui.StatusText;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import java.awt.Graphics;

/** A tree that shows its empty text while it has no rows. */
public class DnDAwareTree extends JTree {
  private final StatusText emptyText = new StatusText();

  public DnDAwareTree(TreeModel model) { super(model); }

  public JComponent getComponent() { return this; }

  public StatusText getEmptyText() { return emptyText; }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (getRowCount() == 0) {
      g.setColor(getForeground());
      g.drawString(emptyText.getText(), 10, 20);
    }
  }
}
