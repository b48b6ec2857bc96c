// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.codeInsight.completion;

public class PlainPrefixMatcher extends PrefixMatcher {
  public PlainPrefixMatcher(String prefix) { super(prefix); }

  public boolean prefixMatches(String name) { return name.startsWith(myPrefix); }
}
