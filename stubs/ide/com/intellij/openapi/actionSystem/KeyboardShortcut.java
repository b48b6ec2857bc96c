// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

public final class KeyboardShortcut extends Shortcut {
  private final KeyStroke first;
  private final KeyStroke second;

  public KeyboardShortcut(KeyStroke first, KeyStroke second) { this.first = first; this.second = second; }

  public static KeyboardShortcut fromString(String s) { return new KeyboardShortcut(KeyStroke.getKeyStroke(s), null); }

  public KeyStroke getFirstKeyStroke() { return first; }

  public KeyStroke getSecondKeyStroke() { return second; }
}
