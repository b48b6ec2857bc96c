// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.actionSystem;

public class Constraints {
  public static final Constraints FIRST = new Constraints(Anchor.FIRST, null);
  public static final Constraints LAST = new Constraints(Anchor.LAST, null);
  public final Anchor anchor;
  public final String relativeToActionId;

  public Constraints(Anchor anchor, String relativeToActionId) { this.anchor = anchor; this.relativeToActionId = relativeToActionId; }
}
