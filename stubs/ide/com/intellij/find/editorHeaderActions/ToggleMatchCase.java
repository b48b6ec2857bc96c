// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.find.editorHeaderActions;

import com.intellij.find.FindModel;

public class ToggleMatchCase extends SessionToggleAction {
  public ToggleMatchCase() { super("Match Case", FindModel::isCaseSensitive, FindModel::setCaseSensitive); }
}
