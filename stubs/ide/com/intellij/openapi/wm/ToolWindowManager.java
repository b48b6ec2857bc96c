// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

public abstract class ToolWindowManager {
  public static ToolWindowManager getInstance(Project project) { return project.getService(ToolWindowManager.class); }

  public abstract ToolWindow getToolWindow(String id);

  public abstract String[] getToolWindowIds();

  public abstract void invokeLater(Runnable runnable);

  public abstract String getActiveToolWindowId();
}
