// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.markup;

public interface MarkupModel {
  RangeHighlighter addRangeHighlighter(int startOffset, int endOffset, int layer, TextAttributes textAttributes, HighlighterTargetArea targetArea);
  void removeHighlighter(RangeHighlighter highlighter);
}
