// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.util.messages.Topic;

/** Files by URL; only local files ("file://") are known. */
public class VirtualFileManager {
  public static final Topic<BulkFileListener> VFS_CHANGES = new Topic<>("VFS changes", BulkFileListener.class);
  private static final VirtualFileManager INSTANCE = new VirtualFileManager();

  public static VirtualFileManager getInstance() { return INSTANCE; }

  public static String constructUrl(String protocol, String path) { return protocol + "://" + path; }

  public VirtualFile refreshAndFindFileByUrl(String url) {
    String prefix = LocalFileSystem.PROTOCOL + "://";
    return url.startsWith(prefix) ? LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new java.io.File(url.substring(prefix.length()))) : null;
  }
}
