// Stand-in for the debugger API: only what the plug-in calls.
package com.intellij.xdebugger.impl.evaluate.quick.common;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import java.awt.Point;

public abstract class QuickEvaluateHandler {
  public abstract boolean isEnabled(Project project);
  public abstract AbstractValueHint createValueHint(Project project, Editor editor, Point point, ValueHintType type);
  public abstract boolean canShowHint(Project project);
  public abstract int getValueLookupDelay(Project project);
}
