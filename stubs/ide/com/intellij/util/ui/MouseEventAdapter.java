// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

public final class MouseEventAdapter {
  /** Sends a copy of the event, in target's coordinates, to target; nothing when target is null. */
  public static void redispatch(MouseEvent event, Component target) {
    if (target == null) return;
    target.dispatchEvent(SwingUtilities.convertMouseEvent(event.getComponent(), event, target));
  }
}
