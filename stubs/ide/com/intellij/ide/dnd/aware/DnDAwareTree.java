// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.dnd.aware;

import com.intellij.ui.treeStructure.Tree;
import javax.swing.JComponent;
import javax.swing.tree.TreeModel;

/** A tree that shows its empty text while it has no rows. */
public class DnDAwareTree extends Tree {
  public DnDAwareTree(TreeModel model) { super(model); }

  public JComponent getComponent() { return this; }
}
