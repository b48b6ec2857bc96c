// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.actionSystem;

import javax.swing.*;
import java.awt.event.ActionEvent;

/** Host helper: shortcuts through Swing's input maps; running an action with a fresh event. */
public final class ActionUtil {
  public static void registerShortcuts(AnAction action, ShortcutSet set, JComponent component) {
    if (component == null) return;
    for (Shortcut s : set.getShortcuts()) {
      if (!(s instanceof KeyboardShortcut)) continue;
      KeyStroke ks = ((KeyboardShortcut) s).getFirstKeyStroke();
      String key = "action:" + System.identityHashCode(action) + ":" + ks;
      component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks, key);
      component.getActionMap().put(key, new AbstractAction() {
        public void actionPerformed(ActionEvent ev) { perform(action, component, ActionPlaces.UNKNOWN, null); }
      });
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
