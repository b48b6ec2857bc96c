// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.actionSystem;

import javax.swing.*;
import java.awt.event.ActionEvent;

/**
 * Host helper: shortcuts through Swing's input maps (a keystroke runs the first of its actions that is enabled); running an
 * action with a fresh event.
 */
public final class ActionUtil {
  public static void registerShortcuts(AnAction action, ShortcutSet set, JComponent component) {
    if (component == null) return;
    for (Shortcut s : set.getShortcuts()) {
      if (!(s instanceof KeyboardShortcut)) continue;
      KeyStroke ks = ((KeyboardShortcut) s).getFirstKeyStroke();
      String key = "actions:" + ks;
      component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks, key);
      if (!(component.getActionMap().get(key) instanceof Actions)) component.getActionMap().put(key, new Actions(component));
      ((Actions) component.getActionMap().get(key)).actions.add(action);
    }
  }

  /** The actions of one keystroke on a component. */
  private static final class Actions extends AbstractAction {
    final java.util.List<AnAction> actions = new java.util.ArrayList<>();
    private final JComponent component;

    Actions(JComponent component) { this.component = component; }

    public void actionPerformed(ActionEvent ev) {
      for (AnAction a : actions) if (perform(a, component, ActionPlaces.UNKNOWN, null)) return;
    }
  }

  /** Updates the action for the component's context and performs it when enabled; true when performed. */
  public static boolean perform(AnAction action, java.awt.Component component, String place, java.awt.event.InputEvent input) {
    DataContext ctx = com.intellij.ide.DataManager.getInstance().getDataContext(component);
    Presentation p = action.getTemplatePresentation().clone();
    AnActionEvent e = new AnActionEvent(input, ctx, place, p, ActionManager.getInstance(), 0);
    action.update(e);
    if (!p.isEnabledAndVisible()) return false;
    action.actionPerformed(e);
    return true;
  }
}
