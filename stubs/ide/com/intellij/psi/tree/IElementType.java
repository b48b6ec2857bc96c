// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi.tree;

public class IElementType {
  private final String debugName;

  public IElementType(String debugName) { this.debugName = debugName; }

  @Override
  public String toString() { return debugName; }
}
