// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.UserDataHolder;

public interface Document extends UserDataHolder {
  String getText();
  CharSequence getCharsSequence();
  int getTextLength();
  void setText(CharSequence text);
  void insertString(int offset, CharSequence s);
  void deleteString(int startOffset, int endOffset);
  void replaceString(int startOffset, int endOffset, CharSequence s);
  int getLineCount();
  int getLineNumber(int offset);
  int getLineStartOffset(int line);
  int getLineEndOffset(int line);
  boolean isWritable();
  void setReadOnly(boolean readOnly);
  long getModificationStamp();
  String getText(com.intellij.openapi.util.TextRange range);
  void addDocumentListener(com.intellij.openapi.editor.event.DocumentListener listener);
  void addDocumentListener(com.intellij.openapi.editor.event.DocumentListener listener, com.intellij.openapi.Disposable parentDisposable);
  void removeDocumentListener(com.intellij.openapi.editor.event.DocumentListener listener);
  RangeMarker createRangeMarker(int startOffset, int endOffset);
  /** A range that typing must not change (edits by code still may). */
  RangeMarker createGuardedBlock(int startOffset, int endOffset);
  void removeGuardedBlock(RangeMarker block);
  /** The guarded block that the range touches, if any. */
  RangeMarker getRangeGuard(int startOffset, int endOffset);
}
