// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.vfs;

import java.io.File;
import java.io.IOException;

/** A local file that may not exist yet. */
public class VirtualFileWrapper {
  private final File file;

  public VirtualFileWrapper(File file) { this.file = file; }

  public File getFile() { return file; }

  public boolean exists() { return file.exists(); }

  /** The file as a VirtualFile, created empty first when asked to; null when it can't be. */
  public VirtualFile getVirtualFile(boolean createIfNotExist) {
    try {
      if (!file.exists() && createIfNotExist) {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        file.createNewFile();
      }
    }
    catch (IOException e) {
      return null;
    }
    return LocalFileSystem.getInstance().findFileByIoFile(file);
  }
}
