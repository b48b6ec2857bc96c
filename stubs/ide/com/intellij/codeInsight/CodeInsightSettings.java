// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.codeInsight;

public class CodeInsightSettings {
  public static final int YES = 1;
  public static final int NO = 2;
  private static final CodeInsightSettings INSTANCE = new CodeInsightSettings();
  public int REFORMAT_ON_PASTE = NO;

  public static CodeInsightSettings getInstance() { return INSTANCE; }
}
