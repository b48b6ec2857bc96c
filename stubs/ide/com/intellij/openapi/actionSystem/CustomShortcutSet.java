// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;
import java.util.Arrays;

public final class CustomShortcutSet implements ShortcutSet {
  public static final CustomShortcutSet EMPTY = new CustomShortcutSet(new Shortcut[0]);
  private final Shortcut[] shortcuts;

  public CustomShortcutSet(Shortcut... shortcuts) { this.shortcuts = shortcuts; }

  public CustomShortcutSet(KeyStroke... strokes) {
    this(Arrays.stream(strokes).map(k -> new KeyboardShortcut(k, null)).toArray(Shortcut[]::new));
  }

  public CustomShortcutSet(int keyCode) { this(KeyStroke.getKeyStroke(keyCode, 0)); }

  public Shortcut[] getShortcuts() { return shortcuts; }
}
