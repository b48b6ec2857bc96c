// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.dnd;

import java.awt.dnd.DnDConstants;

public enum DnDAction {
  COPY(DnDConstants.ACTION_COPY), MOVE(DnDConstants.ACTION_MOVE);

  private final int actionId;

  DnDAction(int actionId) { this.actionId = actionId; }

  public int getActionId() { return actionId; }
}
