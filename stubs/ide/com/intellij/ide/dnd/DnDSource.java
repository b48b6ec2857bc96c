// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.dnd;

import com.intellij.openapi.util.Pair;
import java.awt.Image;
import java.awt.Point;

public interface DnDSource {
  boolean canStartDragging(DnDAction action, Point dragOrigin);

  DnDDragStartBean startDragging(DnDAction action, Point dragOrigin);

  Pair<Image, Point> createDraggedImage(DnDAction action, Point dragOrigin, DnDDragStartBean bean);

  void dragDropEnd();

  void dropActionChanged(int gestureModifiers);
}
