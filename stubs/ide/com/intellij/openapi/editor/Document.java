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
}
