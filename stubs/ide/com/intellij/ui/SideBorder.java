// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

/** Side flags for IdeBorderFactory.createBorder. */
public final class SideBorder {
  public static final int NONE = 0;
  public static final int LEFT = 1;
  public static final int TOP = 2;
  public static final int RIGHT = 4;
  public static final int BOTTOM = 8;
  public static final int ALL = LEFT | TOP | RIGHT | BOTTOM;
}
