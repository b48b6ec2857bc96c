// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.actionSystem;

import java.util.*;
import javax.swing.Icon;

public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> children = new ArrayList<>();

  public DefaultActionGroup() { }

  public DefaultActionGroup(AnAction... actions) { children.addAll(Arrays.asList(actions)); }

  public DefaultActionGroup(List<? extends AnAction> actions) { children.addAll(actions); }

  public DefaultActionGroup(String name, boolean popup) { super(name, popup); }

  public DefaultActionGroup(String name, List<? extends AnAction> actions) { super(name, false); children.addAll(actions); }

  public DefaultActionGroup(String text, String description, Icon icon) { super(text, description, icon); }

  public void add(AnAction action) { children.add(action); }

  /**
   * Only FIRST is honoured; BEFORE and AFTER append here, whereas the platform places them beside
   * the named action.
   */
  public void add(AnAction action, Constraints c) {
    if (c != null && c.anchor == Anchor.FIRST) children.add(0, action); else children.add(action);
  }

  public void addSeparator() { children.add(Separator.getInstance()); }

  public void removeAll() { children.clear(); }

  @Override
  public AnAction[] getChildren(AnActionEvent e) { return children.toArray(new AnAction[0]); }
}
