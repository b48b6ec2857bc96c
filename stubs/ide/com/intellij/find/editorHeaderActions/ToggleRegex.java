// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.find.editorHeaderActions;

import com.intellij.find.FindModel;

public class ToggleRegex extends SessionToggleAction {
  public ToggleRegex() { super("Regex", FindModel::isRegularExpressions, FindModel::setRegularExpressions); }
}
