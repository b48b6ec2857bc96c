// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

import javax.swing.tree.DefaultMutableTreeNode;

/** The placeholder a tree shows while a node's children load. */
public class LoadingNode extends DefaultMutableTreeNode {
  public LoadingNode() { super("loading..."); }
}
