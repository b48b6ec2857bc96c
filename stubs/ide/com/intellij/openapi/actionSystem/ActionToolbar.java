// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.actionSystem;

import javax.swing.JComponent;

public interface ActionToolbar {
  int HORIZONTAL_ORIENTATION = 0;
  int VERTICAL_ORIENTATION = 1;
  java.awt.Dimension DEFAULT_MINIMUM_BUTTON_SIZE = new java.awt.Dimension(25, 25);
  java.awt.Dimension NAVBAR_MINIMUM_BUTTON_SIZE = new java.awt.Dimension(20, 20);

  JComponent getComponent();
  void setTargetComponent(JComponent component);
  default JComponent getTargetComponent() { return null; }
  void updateActionsImmediately();
  void setOrientation(int orientation);
}
