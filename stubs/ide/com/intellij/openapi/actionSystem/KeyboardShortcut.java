// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

public final class KeyboardShortcut extends Shortcut {
  private final KeyStroke first;

  public KeyboardShortcut(KeyStroke first, KeyStroke second) { this.first = first; }

  public KeyStroke getFirstKeyStroke() { return first; }
}
