// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.util.treeView;

import java.util.ArrayList;
import java.util.List;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** The expanded and selected rows of a tree, by the text of their paths, to apply again after the tree was rebuilt. */
public final class TreeState {
  private final List<List<String>> expanded = new ArrayList<>();
  private final List<List<String>> selected = new ArrayList<>();

  /**
   * The root argument is ignored here, so every expanded row of the whole tree is recorded, where
   * the platform records only the paths under that node.
   */
  public static TreeState createOn(JTree tree, DefaultMutableTreeNode root) {
    TreeState state = new TreeState();
    for (int row = 0; row < tree.getRowCount(); row++) {
      TreePath path = tree.getPathForRow(row);
      if (tree.isExpanded(path)) state.expanded.add(names(path));
    }
    TreePath[] paths = tree.getSelectionPaths();
    if (paths != null) for (TreePath p : paths) state.selected.add(names(p));
    return state;
  }

  public void applyTo(JTree tree) {
    for (List<String> names : expanded) {
      TreePath path = find(tree, names);
      if (path != null) tree.expandPath(path);
    }
    List<TreePath> toSelect = new ArrayList<>();
    for (List<String> names : selected) {
      TreePath path = find(tree, names);
      if (path != null) toSelect.add(path);
    }
    if (!toSelect.isEmpty()) tree.setSelectionPaths(toSelect.toArray(new TreePath[0]));
  }

  private static List<String> names(TreePath path) {
    List<String> names = new ArrayList<>();
    for (Object o : path.getPath()) names.add(String.valueOf(o));
    return names;
  }

  private static TreePath find(JTree tree, List<String> names) {
    Object node = tree.getModel().getRoot();
    if (node == null || names.isEmpty() || !String.valueOf(node).equals(names.get(0))) return null;
    TreePath path = new TreePath(node);
    for (int i = 1; i < names.size(); i++) {
      Object next = null;
      for (int c = 0; c < tree.getModel().getChildCount(node); c++) {
        Object child = tree.getModel().getChild(node, c);
        if (String.valueOf(child).equals(names.get(i))) { next = child; break; }
      }
      if (next == null) return null;
      node = next;
      path = path.pathByAddingChild(node);
    }
    return path;
  }
}
