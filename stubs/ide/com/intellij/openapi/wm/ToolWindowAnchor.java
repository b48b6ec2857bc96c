// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.wm;

public final class ToolWindowAnchor {
  public static final ToolWindowAnchor LEFT = new ToolWindowAnchor("left");
  public static final ToolWindowAnchor RIGHT = new ToolWindowAnchor("right");
  public static final ToolWindowAnchor BOTTOM = new ToolWindowAnchor("bottom");
  public static final ToolWindowAnchor TOP = new ToolWindowAnchor("top");
  private final String id;

  private ToolWindowAnchor(String id) { this.id = id; }

  public static ToolWindowAnchor fromText(String s) {
    // Unknown text gives LEFT in this stub, while the platform throws IllegalArgumentException.
    return "right".equals(s) ? RIGHT : "bottom".equals(s) ? BOTTOM : "top".equals(s) ? TOP : LEFT;
  }

  @Override
  public String toString() { return id; }
}
