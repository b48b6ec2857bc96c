// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileCreateEvent extends VFileEvent {
  private final VirtualFile parent;

  public VFileCreateEvent(VirtualFile parent) { this.parent = parent; }

  public VirtualFile getParent() { return parent; }
}
