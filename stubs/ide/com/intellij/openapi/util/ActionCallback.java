// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.util;

public class ActionCallback {
  public static final ActionCallback DONE = new ActionCallback();
}
