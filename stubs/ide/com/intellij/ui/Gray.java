// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

import java.awt.Color;

/** Grey shades named by their level. */
public final class Gray extends Color {
  private Gray(int level) { super(level, level, level); }

  public static final Gray _29 = new Gray(29);
  public static final Gray _51 = new Gray(51);
  public static final Gray _89 = new Gray(89);
  public static final Gray _120 = new Gray(120);
  public static final Gray _128 = new Gray(128);
  public static final Gray _140 = new Gray(140);
  public static final Gray _187 = new Gray(187);
  public static final Gray _217 = new Gray(217);
  public static final Gray _230 = new Gray(230);
}
