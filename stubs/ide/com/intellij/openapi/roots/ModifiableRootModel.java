// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.roots.libraries.LibraryTable;

public interface ModifiableRootModel {
  LibraryTable getModuleLibraryTable();
  boolean isChanged();
  boolean isDisposed();
  void commit();
  void dispose();
}
