// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.components.fields;

import com.intellij.ui.components.JBTextField;

public class ExtendableTextField extends JBTextField {
  public ExtendableTextField() { }

  public ExtendableTextField(int columns) { super(columns); }

  public ExtendableTextField(String text, int columns) { super(text, columns); }
}
