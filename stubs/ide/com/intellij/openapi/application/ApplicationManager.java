// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.application;

public class ApplicationManager {
  protected static Application ourApplication;

  public static Application getApplication() { return ourApplication; }

  public static void setApplication(Application app) { ourApplication = app; }
}
