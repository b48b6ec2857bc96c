// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Font;

public class SimpleTextAttributes {
  /**
   * These colours are fixed here, whereas the platform's versions follow the light or dark theme.
   */
  public static final SimpleTextAttributes GRAYED_ATTRIBUTES = new SimpleTextAttributes(Font.PLAIN, Color.GRAY);
  public static final SimpleTextAttributes ERROR_ATTRIBUTES = new SimpleTextAttributes(Font.PLAIN, Color.RED);
  public static final SimpleTextAttributes LINK_ATTRIBUTES = new SimpleTextAttributes(Font.PLAIN, new Color(0x2470B3));

  private final int style;
  private final Color fgColor;

  public SimpleTextAttributes(int style, Color fgColor) { this.style = style; this.fgColor = fgColor; }

  public int getStyle() { return style; }

  public Color getFgColor() { return fgColor; }
}
