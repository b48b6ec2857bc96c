// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.find;

public class FindResult {
  private final int startOffset;
  private final int endOffset;

  FindResult(int startOffset, int endOffset) {
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  public boolean isStringFound() { return startOffset >= 0; }

  public int getStartOffset() { return startOffset; }

  public int getEndOffset() { return endOffset; }
}
