// Stand-in for the debugger API: only what the plug-in calls.
package com.intellij.xdebugger.frame;

public enum XValuePlace { TREE, TOOLTIP }
