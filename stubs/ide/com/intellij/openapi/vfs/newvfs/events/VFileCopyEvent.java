// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileCopyEvent extends VFileEvent {
  private final VirtualFile newParent;

  public VFileCopyEvent(VirtualFile newParent) { this.newParent = newParent; }

  public VirtualFile getNewParent() { return newParent; }
}
