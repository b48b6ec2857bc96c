// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.startup;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

/** Runs work once the project is initialized (at once when it already is, else after its components are). */
public class StartupManager {
  private final Project project;

  private StartupManager(Project project) { this.project = project; }

  public static StartupManager getInstance(Project project) { return new StartupManager(project); }

  public void runWhenProjectIsInitialized(Runnable runnable) {
    if (project.isInitialized()) runnable.run();
    else ApplicationManager.getApplication().invokeLater(() -> runWhenProjectIsInitialized(runnable));
  }
}
