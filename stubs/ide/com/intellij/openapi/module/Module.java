// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface Module {
  String getName();
  Project getProject();
  boolean isDisposed();
  VirtualFile getModuleFile();
}
