// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.execution;

public enum Platform {
  WINDOWS, UNIX;

  public static Platform current() { return System.getProperty("os.name").toLowerCase().startsWith("windows") ? WINDOWS : UNIX; }
}
