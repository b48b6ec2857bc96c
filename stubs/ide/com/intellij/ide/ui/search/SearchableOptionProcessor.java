// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.ui.search;

/** Takes the words that find a settings page in the settings search (the host implements it). */
public abstract class SearchableOptionProcessor {
  public abstract void addOptions(String text, String path, String hit, String configurableId, String configurableDisplayName,
                                  boolean applyStemming);
}
