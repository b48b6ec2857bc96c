// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor;

public interface CaretModel {
  Caret getPrimaryCaret();
  int getOffset();
  void moveToOffset(int offset);
  LogicalPosition getLogicalPosition();
  int getVisualLineStart();
  int getVisualLineEnd();
}
