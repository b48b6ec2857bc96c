// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.tree;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A tree model whose children come from getChildren; listeners hears the events fired through it. */
public abstract class BaseTreeModel<T> implements TreeModel, com.intellij.openapi.Disposable {
  private final List<TreeModelListener> registered = new CopyOnWriteArrayList<>();

  protected final TreeModelListener listeners = new TreeModelListener() {
    public void treeNodesChanged(TreeModelEvent e) { for (TreeModelListener l : registered) l.treeNodesChanged(e); }
    public void treeNodesInserted(TreeModelEvent e) { for (TreeModelListener l : registered) l.treeNodesInserted(e); }
    public void treeNodesRemoved(TreeModelEvent e) { for (TreeModelListener l : registered) l.treeNodesRemoved(e); }
    public void treeStructureChanged(TreeModelEvent e) { for (TreeModelListener l : registered) l.treeStructureChanged(e); }
  };

  public abstract List<? extends T> getChildren(Object parent);

  public Object getChild(Object parent, int index) {
    List<? extends T> children = getChildren(parent);
    return children != null && 0 <= index && index < children.size() ? children.get(index) : null;
  }

  public int getChildCount(Object parent) {
    List<? extends T> children = getChildren(parent);
    return children == null ? 0 : children.size();
  }

  public int getIndexOfChild(Object parent, Object child) {
    List<? extends T> children = getChildren(parent);
    return children == null ? -1 : children.indexOf(child);
  }

  public boolean isLeaf(Object node) { return getChildCount(node) == 0; }

  public void valueForPathChanged(TreePath path, Object newValue) { }

  public void addTreeModelListener(TreeModelListener l) { registered.add(l); }

  public void removeTreeModelListener(TreeModelListener l) { registered.remove(l); }

  public void dispose() { registered.clear(); }

  protected void treeStructureChanged(TreePath path, int[] indices, Object[] children) {
    listeners.treeStructureChanged(new TreeModelEvent(this, path, indices, children));
  }
}
