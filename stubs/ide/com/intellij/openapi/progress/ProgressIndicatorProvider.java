// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.progress;

public class ProgressIndicatorProvider {
  public static ProgressIndicator getGlobalProgressIndicator() { return ProgressManager.getInstance().getProgressIndicator(); }

  public static void checkCanceled() { ProgressManager.checkCanceled(); }
}
