// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

import javax.swing.JButton;

/** A button of a ToolbarDecorator's toolbar. */
public class AnActionButton {
  private final JButton button;

  AnActionButton(JButton button) { this.button = button; }

  public boolean isEnabled() { return button.isEnabled(); }

  public void setEnabled(boolean enabled) { button.setEnabled(enabled); }
}
