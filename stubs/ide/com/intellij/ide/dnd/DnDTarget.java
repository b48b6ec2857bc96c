// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.dnd;

import java.awt.Image;
import java.awt.Point;

public interface DnDTarget {
  /** Sets on the event whether a drop is possible here. */
  boolean update(DnDEvent event);

  void drop(DnDEvent event);

  void cleanUpOnLeave();

  void updateDraggedImage(Image image, Point dropPoint, Point imageOffset);
}
