// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileMoveEvent extends VFileEvent {
  private final VirtualFile file;
  private final VirtualFile oldParent;
  private final VirtualFile newParent;

  /**
   * Takes the old parent as given, while the platform reads file.getParent().
   */
  public VFileMoveEvent(VirtualFile file, VirtualFile oldParent, VirtualFile newParent) { this.file = file; this.oldParent = oldParent; this.newParent = newParent; }

  public VirtualFile getFile() { return file; }

  public VirtualFile getOldParent() { return oldParent; }

  public VirtualFile getNewParent() { return newParent; }
}
