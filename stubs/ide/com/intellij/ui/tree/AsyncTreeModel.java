// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.tree;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows a model to a tree: each node's children are read once and kept until the model reports a
 * change under that node. Changes reach the tree on Swing's event thread, as structure changes.
 */
public class AsyncTreeModel implements TreeModel, Disposable {
  private final TreeModel model;
  private final Map<Object, List<Object>> children = new HashMap<>();
  private final List<TreeModelListener> listeners = new CopyOnWriteArrayList<>();

  public AsyncTreeModel(TreeModel model, boolean showLoadingNode, Disposable parent) {
    this.model = model;
    if (parent != null) Disposer.register(parent, this);
    model.addTreeModelListener(new TreeModelListener() {
      public void treeNodesChanged(TreeModelEvent e) { changed(e); }
      public void treeNodesInserted(TreeModelEvent e) { changed(e); }
      public void treeNodesRemoved(TreeModelEvent e) { changed(e); }
      public void treeStructureChanged(TreeModelEvent e) { changed(e); }
    });
  }

  private void changed(TreeModelEvent e) {
    if (!SwingUtilities.isEventDispatchThread()) { SwingUtilities.invokeLater(() -> changed(e)); return; }
    TreePath path = e.getTreePath();
    if (path == null) children.clear();
    else {
      Object node = path.getLastPathComponent();
      Deque<Object> stale = new ArrayDeque<>(Collections.singleton(node));
      while (!stale.isEmpty()) {
        List<Object> removed = children.remove(stale.pop());
        if (removed != null) stale.addAll(removed);
      }
    }
    TreeModelEvent event = new TreeModelEvent(this, path != null ? path : new TreePath(getRoot()));
    for (TreeModelListener l : listeners) l.treeStructureChanged(event);
  }

  private List<Object> childrenOf(Object parent) {
    return children.computeIfAbsent(parent, p -> {
      List<Object> list = new ArrayList<>();
      int count = model.getChildCount(p);
      for (int i = 0; i < count; i++) list.add(model.getChild(p, i));
      return list;
    });
  }

  public Object getRoot() { return model.getRoot(); }

  public Object getChild(Object parent, int index) {
    List<Object> list = childrenOf(parent);
    return index < list.size() ? list.get(index) : null;
  }

  public int getChildCount(Object parent) { return model.isLeaf(parent) ? 0 : childrenOf(parent).size(); }

  public boolean isLeaf(Object node) { return model.isLeaf(node); }

  public int getIndexOfChild(Object parent, Object child) { return childrenOf(parent).indexOf(child); }

  public void valueForPathChanged(TreePath path, Object newValue) { model.valueForPathChanged(path, newValue); }

  public void addTreeModelListener(TreeModelListener l) { listeners.add(l); }

  public void removeTreeModelListener(TreeModelListener l) { listeners.remove(l); }

  public void dispose() { children.clear(); }
}
