// Stand-in for the debugger API: only what the plug-in calls.
package com.intellij.xdebugger.frame;

public abstract class XValue {
  public abstract void computePresentation(XValueNode node, XValuePlace place);

  public void computeChildren(XCompositeNode node) { node.addChildren(new XValueChildrenList(), true); }
}
