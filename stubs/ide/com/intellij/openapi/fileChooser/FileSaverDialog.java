// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWrapper;

public interface FileSaverDialog {
  /** The chosen file, or null when cancelled. */
  VirtualFileWrapper save(VirtualFile baseDir, String filename);
}
