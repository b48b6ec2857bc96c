// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;

public interface Library {
  String getName();
  VirtualFile[] getFiles(OrderRootType rootType);
  ModifiableModel getModifiableModel();

  interface ModifiableModel {
    String getName();
    void addRoot(VirtualFile file, OrderRootType type);
    void commit();
  }
}
