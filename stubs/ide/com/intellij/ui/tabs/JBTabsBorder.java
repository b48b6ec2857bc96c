// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.tabs;

import com.intellij.ui.tabs.impl.JBTabsImpl;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import javax.swing.border.Border;

/** The border around tabs; by default none. */
public class JBTabsBorder implements Border {
  protected final JBTabsImpl tabs;

  public JBTabsBorder(JBTabsImpl tabs) { this.tabs = tabs; }

  public Insets getEffectiveBorder() { return new Insets(0, 0, 0, 0); }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) { }

  public Insets getBorderInsets(Component c) { return getEffectiveBorder(); }

  public boolean isBorderOpaque() { return false; }
}
