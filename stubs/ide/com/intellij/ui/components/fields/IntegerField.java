// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.components.fields;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.ui.components.JBTextField;

/** A text field for a whole number. */
public class IntegerField extends JBTextField {
  public void validateContent() throws ConfigurationException {
    try {
      Integer.parseInt(getText().trim());
    } catch (NumberFormatException e) {
      throw new ConfigurationException("'" + getText() + "' is not a whole number");
    }
  }
}
