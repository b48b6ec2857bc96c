// Stand-in for the IDE platform API: only what the plug-in calls; the stand-in never indexes, so it is never dumb.
package com.intellij.openapi.project;

public class DumbService {
  public static boolean isDumb(Project project) { return false; }
}
