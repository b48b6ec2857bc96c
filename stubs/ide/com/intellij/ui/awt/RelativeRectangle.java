// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.awt;

import javax.swing.JComponent;
import java.awt.Rectangle;

/** A rectangle in the coordinates of a component. */
public class RelativeRectangle {
  private final JComponent component;
  private final Rectangle rectangle;

  public RelativeRectangle(JComponent component, Rectangle rectangle) { this.component = component; this.rectangle = rectangle; }

  public JComponent getComponent() { return component; }

  public Rectangle getRectangle() { return rectangle; }
}
