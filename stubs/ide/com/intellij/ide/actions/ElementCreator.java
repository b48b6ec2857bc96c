// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.actions;

public class ElementCreator {
  public static String getErrorMessage(Throwable t) {
    return t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
  }
}
