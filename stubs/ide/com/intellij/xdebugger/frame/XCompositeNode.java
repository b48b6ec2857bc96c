// Stand-in for the debugger API: only what the plug-in calls.
package com.intellij.xdebugger.frame;

public interface XCompositeNode {
  void addChildren(XValueChildrenList children, boolean last);
}
