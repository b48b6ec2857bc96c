// Stand-in for the debugger API: only what the plug-in calls.
package com.intellij.xdebugger.impl.breakpoints.ui;

public abstract class BreakpointItem {
}
