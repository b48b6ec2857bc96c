// Stand-in for the debugger API: only what the plug-in calls.
package com.intellij.xdebugger.impl.breakpoints.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.breakpoints.ui.XBreakpointGroupingRule;
import java.util.Collection;

public abstract class BreakpointPanelProvider<B> {
  public interface BreakpointsListener {
    void breakpointsChanged();
  }

  public abstract void createBreakpointsGroupingRules(Collection<? extends XBreakpointGroupingRule<?, ?>> rules);
  public abstract void addListener(BreakpointsListener listener, Project project, Disposable disposable);
  public abstract int getPriority();
  public abstract B findBreakpoint(Project project, Document document, int offset);
  public abstract GutterIconRenderer getBreakpointGutterIconRenderer(Object breakpoint);
  public abstract void onDialogClosed(Project project);
  public abstract void provideBreakpointItems(Project project, Collection<? extends BreakpointItem> items);
}
