// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util;

public final class EnvironmentUtil {
  public static String getValue(String name) { return System.getenv(name); }
}
