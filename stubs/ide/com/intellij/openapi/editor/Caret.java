// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor;

public interface Caret {
  int getOffset();
  void moveToOffset(int offset);
}
