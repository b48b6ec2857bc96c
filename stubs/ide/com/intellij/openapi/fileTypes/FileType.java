// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.fileTypes;

import javax.swing.Icon;

public interface FileType {
  String getName();
  String getDescription();
  String getDefaultExtension();
  Icon getIcon();
  boolean isBinary();
  default boolean isReadOnly() { return false; }
  default String getCharset(com.intellij.openapi.vfs.VirtualFile file, byte[] content) { return null; }
}
