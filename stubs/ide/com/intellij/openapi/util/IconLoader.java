// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.util;

import java.awt.image.BufferedImage;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Icons are blank 16x16 placeholders (the plug-in's art is placeholders too). */
public final class IconLoader {
  public static Icon getIcon(String path) { return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)); }
}
