// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.highlighter;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.psi.tree.IElementType;

public interface HighlighterIterator {
  int getStart();
  int getEnd();
  IElementType getTokenType();
  TextAttributes getTextAttributes();
  void advance();
  /** Steps back to the previous token; before the first one, atEnd is true. */
  void retreat();
  boolean atEnd();
  Document getDocument();
}
