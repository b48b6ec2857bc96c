// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.tree;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.LoadingNode;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows a model to a tree: each node's children are read once and kept until the model reports a
 * change under that node. Changes reach the tree on Swing's event thread, as structure changes. With showLoadingNode, a
 * node's children are first read on a pooled thread; meanwhile it has one LoadingNode child, removed (then the children
 * inserted) when they arrive. Children read again after a change replace the old ones at once.
 */
public class AsyncTreeModel implements TreeModel, Disposable {
  private final TreeModel model;
  private final Map<Object, List<Object>> children = new HashMap<>();
  private final Map<Object, Object> parents = new HashMap<>();
  private final Set<Object> readOnce = new HashSet<>();
  private final List<TreeModelListener> listeners = new CopyOnWriteArrayList<>();
  private final boolean showLoadingNode;

  public AsyncTreeModel(TreeModel model, boolean showLoadingNode, Disposable parent) {
    this.model = model;
    this.showLoadingNode = showLoadingNode;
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
    List<Object> list = children.get(parent);
    if (list != null) return list;
    if (!showLoadingNode || !readOnce.add(parent)) { children.put(parent, list = read(parent)); return list; }
    LoadingNode loading = new LoadingNode();
    List<Object> shown = new ArrayList<>(Collections.singleton(loading));
    children.put(parent, shown);
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      List<Object> arrived = read(parent);
      SwingUtilities.invokeLater(() -> {
        if (children.get(parent) != shown) return;
        TreePath path = pathOf(parent);
        shown.clear();
        for (TreeModelListener l : listeners) l.treeNodesRemoved(new TreeModelEvent(this, path, new int[]{0}, new Object[]{loading}));
        if (arrived.isEmpty()) return;
        shown.addAll(arrived);
        int[] indices = new int[arrived.size()];
        for (int i = 0; i < indices.length; i++) indices[i] = i;
        for (TreeModelListener l : listeners) l.treeNodesInserted(new TreeModelEvent(this, path, indices, arrived.toArray()));
      });
    });
    return shown;
  }

  private List<Object> read(Object parent) {
    List<Object> list = new ArrayList<>();
    int count = model.getChildCount(parent);
    for (int i = 0; i < count; i++) list.add(model.getChild(parent, i));
    synchronized (parents) { for (Object child : list) parents.put(child, parent); }
    return list;
  }

  private TreePath pathOf(Object node) {
    synchronized (parents) { return parents.containsKey(node) ? pathOf(parents.get(node)).pathByAddingChild(node) : new TreePath(node); }
  }

  public Object getRoot() { return model.getRoot(); }

  public Object getChild(Object parent, int index) {
    List<Object> list = childrenOf(parent);
    return index < list.size() ? list.get(index) : null;
  }

  public int getChildCount(Object parent) { return isLeaf(parent) ? 0 : childrenOf(parent).size(); }

  public boolean isLeaf(Object node) { return node instanceof LoadingNode || model.isLeaf(node); }

  public int getIndexOfChild(Object parent, Object child) { return childrenOf(parent).indexOf(child); }

  public void valueForPathChanged(TreePath path, Object newValue) { model.valueForPathChanged(path, newValue); }

  public void addTreeModelListener(TreeModelListener l) { listeners.add(l); }

  public void removeTreeModelListener(TreeModelListener l) { listeners.remove(l); }

  public void dispose() { children.clear(); readOnce.clear(); }
}
