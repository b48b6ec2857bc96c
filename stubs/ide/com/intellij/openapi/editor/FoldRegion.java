// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor;

/** Collapsed, the lines after the region's first line are hidden and the placeholder shows at that line's end. */
public interface FoldRegion extends RangeMarker {
  boolean isExpanded();
  void setExpanded(boolean expanded);
  String getPlaceholderText();
}
