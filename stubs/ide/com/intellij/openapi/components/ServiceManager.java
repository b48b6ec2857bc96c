// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.components;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

public final class ServiceManager {
  public static <T> T getService(Class<T> c) { return ApplicationManager.getApplication().getService(c); }

  public static <T> T getService(Project project, Class<T> c) { return project.getService(c); }
}
