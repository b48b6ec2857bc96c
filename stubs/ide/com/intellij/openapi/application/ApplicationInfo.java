// Stand-in for the IDE platform API: only what the plug-in calls; the launcher's own build.
package com.intellij.openapi.application;

public class ApplicationInfo {
  private static final ApplicationInfo INSTANCE = new ApplicationInfo();

  public static ApplicationInfo getInstance() { return INSTANCE; }

  public BuildNumber getBuild() { return new BuildNumber("LAUNCHER-1.0"); }

  public static final class BuildNumber {
    private final String value;

    BuildNumber(String value) { this.value = value; }

    public String asString() { return value; }
  }
}
