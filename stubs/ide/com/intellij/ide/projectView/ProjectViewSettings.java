// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.projectView;

import com.intellij.openapi.project.Project;

public interface ProjectViewSettings extends ViewSettings {
  /** The settings of one project view pane. */
  class Delegate implements ProjectViewSettings {
    public Delegate(Project project, String paneId) { }
  }
}
