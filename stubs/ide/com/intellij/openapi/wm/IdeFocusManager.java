// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

public class IdeFocusManager {
  private static final IdeFocusManager INSTANCE = new IdeFocusManager();

  public static IdeFocusManager getInstance(Project project) { return INSTANCE; }
}
