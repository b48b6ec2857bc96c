// Stand-in for the IDE platform API: only what the plug-in calls; no HiDPI scaling.
package com.intellij.ui.scale;

public final class JBUIScale {
  public static int scale(int i) { return i; }

  public static float scale(float f) { return f; }
}
