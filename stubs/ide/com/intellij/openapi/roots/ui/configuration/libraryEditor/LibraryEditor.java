// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.roots.ui.configuration.libraryEditor;

import com.intellij.openapi.roots.libraries.ui.OrderRoot;
import java.util.Collection;

public interface LibraryEditor {
  void addRoots(Collection<? extends OrderRoot> roots);
}
