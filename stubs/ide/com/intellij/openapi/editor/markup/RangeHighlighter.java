// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.editor.RangeMarker;

public interface RangeHighlighter extends RangeMarker {
  void setLineMarkerRenderer(LineMarkerRenderer renderer);
  LineMarkerRenderer getLineMarkerRenderer();
}
