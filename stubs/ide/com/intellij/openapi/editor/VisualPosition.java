// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor;

public class VisualPosition {
  public final int line;
  public final int column;

  public VisualPosition(int line, int column) { this.line = line; this.column = column; }

  public int getLine() { return line; }
}
