// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.lang.annotation;

public class HighlightSeverity {
  public static final HighlightSeverity INFORMATION = new HighlightSeverity("INFORMATION");
  private final String name;

  public HighlightSeverity(String name) { this.name = name; }

  @Override
  public String toString() { return name; }
}
