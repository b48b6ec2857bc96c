// Stand-in for the debugger API: only what the plug-in calls.
package com.intellij.xdebugger.impl;

import com.intellij.xdebugger.impl.breakpoints.ui.BreakpointPanelProvider;
import com.intellij.xdebugger.impl.evaluate.quick.common.QuickEvaluateHandler;

public abstract class DebuggerSupport {
  public abstract BreakpointPanelProvider<?> getBreakpointPanelProvider();
  public abstract QuickEvaluateHandler getQuickEvaluateHandler();
}
