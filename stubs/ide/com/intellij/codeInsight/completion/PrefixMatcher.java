// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.codeInsight.completion;

public abstract class PrefixMatcher {
  protected final String myPrefix;

  protected PrefixMatcher(String prefix) { myPrefix = prefix; }

  public abstract boolean prefixMatches(String name);
}
