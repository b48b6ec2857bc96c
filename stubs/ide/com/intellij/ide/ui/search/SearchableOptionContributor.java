// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.ui.search;

/** Registered as the extension search.optionContributor: adds the words that find settings pages. */
public abstract class SearchableOptionContributor {
  public abstract void processOptions(SearchableOptionProcessor processor);
}
