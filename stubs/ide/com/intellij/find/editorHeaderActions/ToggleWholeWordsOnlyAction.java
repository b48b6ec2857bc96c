// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.find.editorHeaderActions;

import com.intellij.find.FindModel;

public class ToggleWholeWordsOnlyAction extends SessionToggleAction {
  public ToggleWholeWordsOnlyAction() { super("Words", FindModel::isWholeWordsOnly, FindModel::setWholeWordsOnly); }
}
