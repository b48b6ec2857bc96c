// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.ui.tree;

import com.intellij.ui.tree.TreeVisitor;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import java.util.*;

public final class TreeUtil {
  public static List<TreePath> collectExpandedPaths(JTree tree) {
    List<TreePath> result = new ArrayList<>();
    Object root = tree.getModel().getRoot();
    if (root == null) return result;
    Enumeration<TreePath> expanded = tree.getExpandedDescendants(new TreePath(root));
    if (expanded != null) result.addAll(Collections.list(expanded));
    return result;
  }

  /** The stand-in's trees keep Swing's own key bindings. */
  public static void installActions(JTree tree) { }

  public static Object getUserObject(Object node) { return node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : node; }

  /** Walks the model from the root as the visitor directs and selects the path it stops at. */
  public static void promiseSelect(JTree tree, TreeVisitor visitor) {
    // Finishes before returning, waiting for the event thread if needed, where the platform's
    // version returns a promise of the selected path.
    onEdt(() -> {
      TreeModel model = tree.getModel();
      Deque<TreePath> queue = new ArrayDeque<>(Collections.singleton(new TreePath(model.getRoot())));
      while (!queue.isEmpty()) {
        TreePath path = queue.pop();
        TreeVisitor.Action action = visitor.visit(path);
        if (action == TreeVisitor.Action.INTERRUPT) {
          tree.setSelectionPath(path);
          tree.scrollPathToVisible(path);
          return;
        }
        // SKIP_SIBLINGS is treated here like SKIP_CHILDREN, so later siblings are still visited,
        // unlike the platform.
        if (action == TreeVisitor.Action.CONTINUE) {
          List<TreePath> kids = new ArrayList<>();
          for (int i = 0; i < model.getChildCount(path.getLastPathComponent()); i++) kids.add(path.pathByAddingChild(model.getChild(path.getLastPathComponent(), i)));
          for (int i = kids.size() - 1; i >= 0; i--) queue.push(kids.get(i));
        }
      }
    });
  }

  public static void visitVisibleRows(JTree tree, TreeVisitor visitor) {
    onEdt(() -> {
      for (int row = 0; row < tree.getRowCount(); row++) {
        if (visitor.visit(tree.getPathForRow(row)) == TreeVisitor.Action.INTERRUPT) return;
      }
    });
  }

  private static void onEdt(Runnable r) {
    if (SwingUtilities.isEventDispatchThread()) r.run();
    else try { SwingUtilities.invokeAndWait(r); } catch (Exception e) { throw new RuntimeException(e); }
  }
}
