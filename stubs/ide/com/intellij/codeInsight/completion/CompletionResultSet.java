// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import java.util.List;

/** Collects the lookup elements that its prefix matcher accepts into a list shared with the sets made from it. */
public class CompletionResultSet {
  private final PrefixMatcher matcher;
  private final List<LookupElement> consumer;

  public CompletionResultSet(PrefixMatcher matcher, List<LookupElement> consumer) { this.matcher = matcher; this.consumer = consumer; }

  public CompletionResultSet withPrefixMatcher(PrefixMatcher matcher) { return new CompletionResultSet(matcher, consumer); }

  public void addElement(LookupElement element) {
    if (matcher.prefixMatches(element.getLookupString())) consumer.add(element);
  }
}
