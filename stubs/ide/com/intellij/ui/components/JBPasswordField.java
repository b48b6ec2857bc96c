// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.components;

import javax.swing.JPasswordField;

public class JBPasswordField extends JPasswordField {
  public JBPasswordField() { }
}
