// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.highlighter;

import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.psi.tree.IElementType;

public interface HighlighterIterator {
  int getStart();
  int getEnd();
  IElementType getTokenType();
  TextAttributes getTextAttributes();
  void advance();
  boolean atEnd();
}
