// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide;

import com.intellij.openapi.vfs.VirtualFile;

public interface SelectInContext {
  VirtualFile getVirtualFile();
}
