// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;

public class AnimatedIcon implements Icon {
  public void paintIcon(Component c, Graphics g, int x, int y) { }

  public int getIconWidth() { return 16; }

  public int getIconHeight() { return 16; }

  /** The platform's spinning "busy" icon; here a blank one. */
  public static class Default extends AnimatedIcon { }
}
