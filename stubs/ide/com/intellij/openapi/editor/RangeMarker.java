// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.UserDataHolder;

/** A range of a document that moves with the edits around it. */
public interface RangeMarker extends UserDataHolder {
  int getStartOffset();
  int getEndOffset();
  boolean isValid();
  void dispose();
}
