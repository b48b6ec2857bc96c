// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public abstract class ActionGroup extends AnAction {
  public static final ActionGroup EMPTY_GROUP = new DefaultActionGroup();
  private boolean popup;

  public ActionGroup() { }

  public ActionGroup(String shortName, boolean popup) { super(shortName); this.popup = popup; }

  public ActionGroup(String text, String description, Icon icon) { super(text, description, icon); }

  public abstract AnAction[] getChildren(AnActionEvent e);

  public boolean isPopup() { return popup; }

  public void setPopup(boolean popup) { this.popup = popup; }

  @Override
  public void actionPerformed(AnActionEvent e) { }
}
