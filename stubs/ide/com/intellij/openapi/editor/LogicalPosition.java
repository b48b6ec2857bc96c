// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor;

public class LogicalPosition {
  public final int line;
  public final int column;

  public LogicalPosition(int line, int column) { this.line = line; this.column = column; }
}
