// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.util;

public class TextRange {
  public static final TextRange EMPTY_RANGE = new TextRange(0, 0);
  private final int start;
  private final int end;

  /**
   * There is no start-not-after-end check in this stub, unlike the platform constructor, which
   * asserts it.
   */
  public TextRange(int start, int end) { this.start = start; this.end = end; }

  public int getStartOffset() { return start; }
  public int getEndOffset() { return end; }
  public int getLength() { return end - start; }
  public boolean isEmpty() { return start >= end; }
  public boolean contains(int offset) { return start <= offset && offset < end; }
  public String substring(String s) { return s.substring(start, end); }

  @Override
  public boolean equals(Object o) { return o instanceof TextRange && ((TextRange) o).start == start && ((TextRange) o).end == end; }

  @Override
  public int hashCode() { return start * 31 + end; }

  @Override
  public String toString() { return "(" + start + "," + end + ")"; }
}
