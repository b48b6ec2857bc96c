// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Insets;
import javax.swing.BorderFactory;
import javax.swing.border.Border;

public final class IdeBorderFactory {
  /** A one-pixel line on the sides named by SideBorder flags. */
  public static Border createBorder(int sides) {
    return BorderFactory.createMatteBorder((sides & SideBorder.TOP) != 0 ? 1 : 0, (sides & SideBorder.LEFT) != 0 ? 1 : 0,
                                           (sides & SideBorder.BOTTOM) != 0 ? 1 : 0, (sides & SideBorder.RIGHT) != 0 ? 1 : 0,
                                           Color.GRAY);
  }

  public static Border createEmptyBorder(Insets insets) { return BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right); }
}
