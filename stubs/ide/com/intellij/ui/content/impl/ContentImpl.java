// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.content.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import javax.swing.JComponent;

public class ContentImpl extends UserDataHolderBase implements Content {
  private JComponent component;
  private String displayName;
  private String description;
  private boolean closeable;
  private Disposable disposer;
  private JComponent focusable;
  private ContentManager manager;

  /**
   * The isPinnable argument is ignored in this stub, unlike the platform class, which keeps it as
   * the content's pinnable flag.
   */
  public ContentImpl(JComponent component, String displayName, boolean isPinnable) { this.component = component; this.displayName = displayName; }

  public JComponent getComponent() { return component; }
  public void setComponent(JComponent c) { component = c; }
  public String getDisplayName() { return displayName; }
  /**
   * Besides retitling the manager's tabs, the platform class fires a display-name property change
   * to its listeners; this stub fires none.
   */
  public void setDisplayName(String name) { displayName = name; if (manager instanceof ContentManagerImpl) ((ContentManagerImpl) manager).titlesChanged(); }
  public String getTabName() { return displayName; }
  public boolean isCloseable() { return closeable; }
  public void setCloseable(boolean c) { closeable = c; }
  public void setDisposer(Disposable d) { disposer = d; }
  public Disposable getDisposer() { return disposer; }
  public JComponent getPreferredFocusableComponent() { return focusable != null ? focusable : component; }
  public void setPreferredFocusableComponent(JComponent c) { focusable = c; }
  public ContentManager getManager() { return manager; }
  public void setManager(ContentManager m) { manager = m; }
  public String getDescription() { return description; }
  public void setDescription(String d) { description = d; }
  public void dispose() { if (disposer != null) com.intellij.openapi.util.Disposer.dispose(disposer); }
  public boolean isSelected() { return manager != null && manager.getSelectedContent() == this; }
}
