// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.util;

public final class SystemInfo {
  private static final String OS = System.getProperty("os.name", "").toLowerCase();
  private static final String ARCH = System.getProperty("os.arch", "").toLowerCase();

  public static final String OS_NAME = System.getProperty("os.name");
  public static final String OS_VERSION = System.getProperty("os.version");

  public static final boolean isLinux = OS.startsWith("linux");
  public static final boolean isMac = OS.startsWith("mac");
  public static final boolean isWindows = OS.startsWith("windows");
  public static final boolean isMacIntel64 = isMac && (ARCH.equals("x86_64") || ARCH.equals("amd64"));
}
