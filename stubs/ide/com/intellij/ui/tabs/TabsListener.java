// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.tabs;

public interface TabsListener {
  default void selectionChanged(TabInfo oldSelection, TabInfo newSelection) { }
}
