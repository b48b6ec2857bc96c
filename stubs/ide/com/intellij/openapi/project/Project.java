// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.vfs.VirtualFile;

public interface Project extends ComponentManager {
  String getName();
  String getBasePath();
  VirtualFile getBaseDir();
  String getLocationHash();
  boolean isOpen();
  boolean isDefault();
  boolean isInitialized();
}
