// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.components;

import com.intellij.openapi.application.ApplicationManager;

public final class ServiceManager {
  public static <T> T getService(Class<T> c) { return ApplicationManager.getApplication().getService(c); }
}
