// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.content;

public interface ContentManagerListener {
  default void contentAdded(ContentManagerEvent event) { }
  default void contentRemoved(ContentManagerEvent event) { }
  default void selectionChanged(ContentManagerEvent event) { }
}
