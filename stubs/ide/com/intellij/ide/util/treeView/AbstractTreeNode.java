// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.util.treeView;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.openapi.project.Project;
import com.intellij.pom.Navigatable;
import javax.swing.Icon;
import java.util.Collection;
import java.util.Objects;

/** A node of a view tree over a value; update() refreshes its presentation. Nodes with equal values are equal. */
public abstract class AbstractTreeNode<T> implements Navigatable {
  private final Project myProject;
  private final T myValue;
  private AbstractTreeNode<?> myParent;
  private final PresentationData myPresentation = new PresentationData();

  protected AbstractTreeNode(Project project, T value) { myProject = project; myValue = value; }

  public abstract Collection<? extends AbstractTreeNode<?>> getChildren();

  protected abstract void update(PresentationData presentation);

  /**
   * This returns nothing in this stub, while the platform's update returns whether the
   * presentation changed.
   */
  public final void update() {
    PresentationData fresh = new PresentationData();
    update(fresh);
    synchronized (myPresentation) {
      Icon current = myPresentation.getIcon();
      myPresentation.clear();
      myPresentation.setPresentableText(fresh.getPresentableText());
      // Fragments collapse into one text that carries only the last attributes added, whereas the
      // platform keeps each fragment with its own attributes.
      if (fresh.getPresentableText() == null && !fresh.getText().isEmpty()) myPresentation.addText(fresh.getText(), fresh.getAttributes());
      myPresentation.setIcon(fresh.getIcon() != null ? fresh.getIcon() : current);
      myPresentation.setTooltip(fresh.getTooltip());
      myPresentation.setChanged(true);
    }
  }

  public PresentationData getPresentation() { return myPresentation; }

  public Project getProject() { return myProject; }

  public T getValue() { return myValue; }

  public AbstractTreeNode<?> getParent() { return myParent; }

  public void setParent(AbstractTreeNode<?> parent) { myParent = parent; }

  public String getName() { return myPresentation.getText(); }

  /** The icon the node's own presentation gives it. */
  public Icon getIcon() {
    PresentationData fresh = new PresentationData();
    update(fresh);
    return fresh.getIcon();
  }

  public boolean isAlwaysLeaf() { return false; }

  public void navigate(boolean requestFocus) { }

  public boolean canNavigate() { return false; }

  public boolean canNavigateToSource() { return false; }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && Objects.equals(((AbstractTreeNode<?>) o).myValue, myValue);
  }

  public int hashCode() { return Objects.hashCode(myValue); }

  public String toString() { return getName(); }
}
