// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.SelectInTarget;
import com.intellij.ide.dnd.aware.DnDAwareTree;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.tree.TreeUtil;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import java.util.ArrayList;
import java.util.List;

/** A view of the project shown by the host's project view (registered as projectViewPane). */
public abstract class AbstractProjectViewPane implements Disposable {
  /**
   * Any value passed to enableDnD below is irrelevant here, since its body is empty: drag and drop
   * is never set up on the tree in this stub, while the platform's pane installs drag and drop
   * support for it.
   */
  public final Project myProject;
  public DnDAwareTree myTree;
  private List<TreePath> savedExpandedPaths = new ArrayList<>();

  protected AbstractProjectViewPane(Project project) {
    myProject = project;
    Disposer.register(project, this);
    com.intellij.ide.projectView.ProjectView.getInstance(project).addProjectPane(this);
  }

  public abstract String getId();

  public abstract String getTitle();

  public abstract Icon getIcon();

  public int getWeight() { return 0; }

  public abstract JComponent createComponent();

  public abstract SelectInTarget createSelectInTarget();

  public abstract ActionCallback updateFromRoot(boolean restoreExpandedPaths);

  public abstract void select(Object element, VirtualFile file, boolean requestFocus);

  public void enableDnD() { }

  public JTree getTree() { return myTree; }

  public JComponent getComponentToFocus() { return myTree; }

  public void saveExpandedPaths() {
    if (myTree != null) savedExpandedPaths = TreeUtil.collectExpandedPaths(myTree);
  }

  public void restoreExpandedPaths() {
    if (myTree != null) for (TreePath path : savedExpandedPaths) myTree.expandPath(path);
  }

  public void dispose() { }
}
