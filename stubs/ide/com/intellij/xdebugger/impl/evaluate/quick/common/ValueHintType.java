// Stand-in for the debugger API: only what the plug-in calls.
package com.intellij.xdebugger.impl.evaluate.quick.common;

public enum ValueHintType { MOUSE_OVER_HINT, MOUSE_ALT_OVER_HINT, MOUSE_CLICK_HINT }
