// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.execution.ui.layout.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.ui.tabs.impl.JBTabsImpl;

public class JBRunnerTabs extends JBTabsImpl {
  public JBRunnerTabs(Project project, ActionManager actionManager, IdeFocusManager focusManager, Disposable parent) {
    super(project, actionManager, focusManager, parent);
  }
}
