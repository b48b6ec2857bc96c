// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.ui;

import java.awt.Color;
import java.awt.image.BufferedImage;
import javax.swing.UIManager;

public final class UIUtil {
  public static BufferedImage createImage(int width, int height, int type) { return new BufferedImage(width, height, type); }

  /** True under a dark look and feel: its panel background is darker than middle grey. */
  public static boolean isUnderDarcula() {
    Color c = getPanelBackground();
    return (c.getRed() + c.getGreen() + c.getBlue()) / 3 < 128;
  }

  public static Color getToolTipForeground() { return UIManager.getColor("ToolTip.foreground"); }

  public static Color getEditorPaneBackground() { return UIManager.getColor("EditorPane.background"); }

  public static Color getPanelBackground() {
    Color c = UIManager.getColor("Panel.background");
    return c != null ? c : Color.WHITE;
  }
}
