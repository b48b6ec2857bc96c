// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.actionSystem.Shortcut;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.KeyStroke;

public final class KeymapUtil {
  /** The shortcut of the action registered under the id. */
  public static String getFirstKeyboardShortcutText(String actionId) { return getFirstKeyboardShortcutText(ActionManager.getInstance().getAction(actionId)); }

  /** Like "Alt+Insert"; "" for no action or no keyboard shortcut. */
  public static String getFirstKeyboardShortcutText(AnAction action) {
    if (action == null) return "";
    String id = ActionManager.getInstance().getId(action);
    Shortcut[] shortcuts = id != null ? KeymapManager.getInstance().getActiveKeymap().getShortcuts(id) : action.getShortcutSet().getShortcuts();
    for (Shortcut s : shortcuts) {
      if (s instanceof KeyboardShortcut) {
        KeyStroke k = ((KeyboardShortcut) s).getFirstKeyStroke();
        String mods = InputEvent.getModifiersExText(k.getModifiers());
        return (mods.isEmpty() ? "" : mods + "+") + KeyEvent.getKeyText(k.getKeyCode());
      }
    }
    return "";
  }
}
