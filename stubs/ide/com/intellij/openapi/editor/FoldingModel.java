// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor;

public interface FoldingModel {
  FoldRegion addFoldRegion(int startOffset, int endOffset, String placeholderText);
  void removeFoldRegion(FoldRegion region);
  FoldRegion[] getAllFoldRegions();
  void runBatchFoldingOperation(Runnable operation);
}
