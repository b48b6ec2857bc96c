// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.highlighter;

/** Colours an editor's text: the editor walks the tokens of the iterator over its text. */
public interface EditorHighlighter {
  void setText(CharSequence text);
  HighlighterIterator createIterator(int startOffset);
  default void setEditor(HighlighterClient editor) { }
}
