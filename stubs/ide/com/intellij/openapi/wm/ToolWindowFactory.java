// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

public interface ToolWindowFactory {
  void createToolWindowContent(Project project, ToolWindow toolWindow);
  default void init(ToolWindow toolWindow) { }
  default boolean shouldBeAvailable(Project project) { return true; }
  default boolean isApplicable(Project project) { return true; }
}
