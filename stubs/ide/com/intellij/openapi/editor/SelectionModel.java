// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor;

public interface SelectionModel {
  void setSelection(int startOffset, int endOffset);
  int getSelectionStart();
  int getSelectionEnd();
  String getSelectedText();
  default boolean hasSelection() { return getSelectionStart() != getSelectionEnd(); }
}
