// Stand-in for the IDE platform API: only what the plug-in calls; the stand-in's window has no distraction-free mode.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;

public class ToggleDistractionFreeModeAction extends DumbAwareAction {
  @Override public void actionPerformed(AnActionEvent e) { }
}
