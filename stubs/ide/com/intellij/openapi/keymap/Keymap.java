// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.actionSystem.Shortcut;
import javax.swing.KeyStroke;
import java.util.Map;

/** An action's shortcuts: its own when registered with some, else the stand-in's default keys for the ids the plug-in asks for. */
public class Keymap {
  private static final Map<String, String> DEFAULTS = Map.of(
    "$Copy", "ctrl C", "$Cut", "ctrl X", "$Paste", "ctrl V", "$Delete", "DELETE", "RenameElement", "shift F6",
    "Move", "F6", "QuickJavaDoc", "ctrl Q", "NewElement", "alt INSERT");

  public Shortcut[] getShortcuts(String actionId) {
    AnAction action = ActionManager.getInstance().getAction(actionId);
    if (action != null && action.getShortcutSet().getShortcuts().length > 0) return action.getShortcutSet().getShortcuts();
    String key = DEFAULTS.get(actionId);
    return key == null ? new Shortcut[0] : new Shortcut[]{new KeyboardShortcut(KeyStroke.getKeyStroke(key), null)};
  }
}
