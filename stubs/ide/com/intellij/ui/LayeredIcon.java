// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

import com.intellij.openapi.util.ScalableIcon;
import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

/** Icons painted over each other, each at its own offset. */
public class LayeredIcon implements ScalableIcon {
  private final Icon[] icons;
  private final int[] hShifts;
  private final int[] vShifts;

  public LayeredIcon(int layerCount) { icons = new Icon[layerCount]; hShifts = new int[layerCount]; vShifts = new int[layerCount]; }

  public void setIcon(Icon icon, int layer) { setIcon(icon, layer, 0, 0); }

  public void setIcon(Icon icon, int layer, int hShift, int vShift) { icons[layer] = icon; hShifts[layer] = hShift; vShifts[layer] = vShift; }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    for (int i = 0; i < icons.length; i++) if (icons[i] != null) icons[i].paintIcon(c, g, x + hShifts[i], y + vShifts[i]);
  }

  public int getIconWidth() {
    int w = 0;
    for (int i = 0; i < icons.length; i++) if (icons[i] != null) w = Math.max(w, icons[i].getIconWidth() + hShifts[i]);
    return w;
  }

  public int getIconHeight() {
    int h = 0;
    for (int i = 0; i < icons.length; i++) if (icons[i] != null) h = Math.max(h, icons[i].getIconHeight() + vShifts[i]);
    return h;
  }

  /**
   * Ignores the factor and returns this same icon, unlike the platform's LayeredIcon, which gives
   * a scaled copy.
   */
  public Icon scale(float scaleFactor) { return this; }
}
