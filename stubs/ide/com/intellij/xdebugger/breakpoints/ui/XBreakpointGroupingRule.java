// Stand-in for the debugger API: only what the plug-in calls.
package com.intellij.xdebugger.breakpoints.ui;

public abstract class XBreakpointGroupingRule<B, G> {
}
