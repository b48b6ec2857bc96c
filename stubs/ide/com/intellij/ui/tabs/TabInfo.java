// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.tabs;

import javax.swing.JComponent;

/** One tab: its component and title. */
public class TabInfo {
  private final JComponent component;
  private String text = "";

  public TabInfo(JComponent component) { this.component = component; }

  public JComponent getComponent() { return component; }

  public String getText() { return text; }

  public void setText(String text) { this.text = text; }
}
