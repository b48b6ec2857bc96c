// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

import com.intellij.util.ui.UIUtil;
import java.awt.Color;

/** A colour with a light and a dark variant; it reads as the one for the current look and feel. */
public class JBColor extends Color {
  private final Color dark;

  public JBColor(Color regular, Color dark) {
    super(regular.getRGB(), true);
    this.dark = dark;
  }

  public static final JBColor GREEN = new JBColor(Color.GREEN, Color.GREEN);

  /** Theme colours are not looked up: the default is taken. */
  public static Color namedColor(String name, Color defaultColor) { return defaultColor; }

  private Color current() { return UIUtil.isUnderDarcula() ? dark : new Color(super.getRGB(), true); }

  @Override public int getRGB() { return UIUtil.isUnderDarcula() ? dark.getRGB() : super.getRGB(); }
  @Override public int getRed() { return current().getRed(); }
  @Override public int getGreen() { return current().getGreen(); }
  @Override public int getBlue() { return current().getBlue(); }
  @Override public int getAlpha() { return current().getAlpha(); }
}
