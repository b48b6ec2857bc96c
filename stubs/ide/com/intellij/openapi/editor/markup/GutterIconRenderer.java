// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;

/** An icon in the editor's gutter: a click runs the click action, the context menu shows the popup actions. */
public abstract class GutterIconRenderer implements GutterMark {
  @Override public String getTooltipText() { return null; }
  public AnAction getClickAction() { return null; }
  public boolean isNavigateAction() { return false; }
  public ActionGroup getPopupMenuActions() { return null; }
}
