// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.dnd;

import com.intellij.ui.awt.RelativeRectangle;
import java.awt.Point;

/** A drag over a target: where it is, what is dragged, and whether the target takes it. */
public class DnDEvent {
  public enum DropTargetHighlightingType { RECTANGLE, FILLED_RECTANGLE, TEXT }

  private final Point point;
  private final Object attachedObject;
  private boolean dropPossible;

  public DnDEvent(Point point, Object attachedObject) { this.point = point; this.attachedObject = attachedObject; }

  public Point getPoint() { return point; }

  public Object getAttachedObject() { return attachedObject; }

  public boolean isDropPossible() { return dropPossible; }

  public void setDropPossible(boolean possible) { dropPossible = possible; }

  public void setDropPossible(boolean possible, String expectedResult) { dropPossible = possible; }

  public void setHighlighting(RelativeRectangle rectangle, DropTargetHighlightingType type) { }
}
