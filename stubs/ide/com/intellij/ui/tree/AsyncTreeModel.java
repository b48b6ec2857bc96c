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
 * change under that node. On a change, on Swing's event thread, the shown children under the node are read again and
 * the tree is told only what differs: removed, inserted, the rest changed. With showLoadingNode, a node's children are
 * first read on a pooled thread; meanwhile it has one LoadingNode child, removed (then the children inserted) when they
 * arrive.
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
    TreePath path = e.getTreePath() != null ? e.getTreePath() : new TreePath(getRoot());
    // Children never read (a leaf so far, e.g. an empty hidden root): the tree asks for them again.
    if (!children.containsKey(path.getLastPathComponent())) {
      for (TreeModelListener l : listeners) l.treeStructureChanged(new TreeModelEvent(this, path));
      return;
    }
    update(path.getLastPathComponent(), path);
  }

  /** Reads a shown node's children again and tells the listeners what differs, then does the same under the kept ones. */
  private void update(Object parent, TreePath path) {
    List<Object> old = children.get(parent);
    if (old == null) return;
    List<Object> fresh = read(parent);
    Set<Object> freshSet = new HashSet<>(fresh);
    List<Object> shown = new ArrayList<>(old);
    children.put(parent, shown); // a first read still under way no longer lands
    for (int i = shown.size() - 1; i >= 0; i--) {
      if (!freshSet.contains(shown.get(i))) remove(path, shown, i);
    }
    Set<Object> kept = new HashSet<>(shown);
    List<Integer> changed = new ArrayList<>();
    for (int j = 0; j < fresh.size(); j++) {
      Object node = fresh.get(j);
      if (j < shown.size() && shown.get(j).equals(node)) {
        shown.set(j, node);
        changed.add(j);
        continue;
      }
      if (kept.contains(node)) remove(path, shown, shown.indexOf(node));
      shown.add(j, node);
      for (TreeModelListener l : listeners) l.treeNodesInserted(new TreeModelEvent(this, path, new int[]{j}, new Object[]{node}));
    }
    if (!changed.isEmpty()) {
      int[] indices = changed.stream().mapToInt(Integer::intValue).toArray();
      Object[] nodes = changed.stream().map(shown::get).toArray();
      for (TreeModelListener l : listeners) l.treeNodesChanged(new TreeModelEvent(this, path, indices, nodes));
    }
    for (int j : changed) update(shown.get(j), path.pathByAddingChild(shown.get(j)));
  }

  private void remove(TreePath path, List<Object> shown, int index) {
    Object gone = shown.remove(index);
    Deque<Object> stale = new ArrayDeque<>(Collections.singleton(gone));
    while (!stale.isEmpty()) {
      List<Object> removed = children.remove(stale.pop());
      if (removed != null) stale.addAll(removed);
    }
    for (TreeModelListener l : listeners) l.treeNodesRemoved(new TreeModelEvent(this, path, new int[]{index}, new Object[]{gone}));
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
