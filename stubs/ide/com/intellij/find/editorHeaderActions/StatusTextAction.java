// Stand-in for the IDE platform API: only what the plug-in calls. Marks where the search bar shows its status text.
package com.intellij.find.editorHeaderActions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class StatusTextAction extends AnAction {
  @Override
  public void actionPerformed(AnActionEvent e) { }
}
