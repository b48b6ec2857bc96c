// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.ui;

import java.awt.Color;
import java.awt.image.BufferedImage;
import javax.swing.UIManager;

public final class UIUtil {
  public static BufferedImage createImage(int width, int height, int type) { return new BufferedImage(width, height, type); }

  public enum FontSize { NORMAL, SMALL }

  public enum FontColor { NORMAL, BRIGHTER }

  public static java.awt.Font getLabelFont(FontSize size) {
    java.awt.Font f = UIManager.getFont("Label.font");
    if (f == null) f = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 12);
    return size == FontSize.SMALL ? f.deriveFont(f.getSize2D() - 2) : f;
  }

  /** True under a dark look and feel: its panel background is darker than middle grey. */
  public static boolean isUnderDarcula() {
    Color c = getPanelBackground();
    return (c.getRed() + c.getGreen() + c.getBlue()) / 3 < 128;
  }

  public static javax.swing.Icon getBalloonWarningIcon() { return com.intellij.icons.AllIcons.General.Warning; }

  public static Color getToolTipForeground() { return UIManager.getColor("ToolTip.foreground"); }

  public static Color getEditorPaneBackground() { return UIManager.getColor("EditorPane.background"); }

  public static Color getPanelBackground() {
    Color c = UIManager.getColor("Panel.background");
    return c != null ? c : Color.WHITE;
  }
}
