// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import javax.swing.JFrame;

public abstract class WindowManager {
  public static WindowManager getInstance() { return ApplicationManager.getApplication().getService(WindowManager.class); }

  public abstract JFrame getFrame(Project project);

  public abstract IdeFrame getIdeFrame(Project project);

  public abstract StatusBar getStatusBar(Project project);
}
