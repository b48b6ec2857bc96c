// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.wm.ToolWindow;

public interface ToolWindowEx extends ToolWindow {
}
