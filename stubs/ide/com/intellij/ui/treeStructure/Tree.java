// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.treeStructure;

import com.intellij.util.ui.StatusText;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import java.awt.Graphics;

/** A tree that shows its empty text while it has no rows. */
public class Tree extends JTree {
  private final StatusText emptyText = new StatusText();

  public Tree() { }

  public Tree(TreeModel model) { super(model); }

  public StatusText getEmptyText() { return emptyText; }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (getRowCount() == 0) emptyText.paint(this, g);
  }
}
