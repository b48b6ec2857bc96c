// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

import com.intellij.openapi.util.ScalableIcon;
import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

/** Paints the icon within the given size. */
public class SizedIcon implements ScalableIcon {
  private final Icon icon;
  private final int width;
  private final int height;

  public SizedIcon(Icon icon, int width, int height) { this.icon = icon; this.width = width; this.height = height; }

  public void paintIcon(Component c, Graphics g, int x, int y) { icon.paintIcon(c, g, x, y); }

  public int getIconWidth() { return width; }

  public int getIconHeight() { return height; }

  public Icon scale(float scaleFactor) { return new SizedIcon(icon, Math.round(width * scaleFactor), Math.round(height * scaleFactor)); }
}
