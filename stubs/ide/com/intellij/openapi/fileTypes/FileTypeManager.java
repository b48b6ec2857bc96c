// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.vfs.VirtualFile;
import java.util.*;

/** File types by extension, registered by the host from plugin.xml. */
public class FileTypeManager {
  private static final FileTypeManager INSTANCE = new FileTypeManager();
  private final Map<String, FileType> byExtension = new HashMap<>();

  public static FileTypeManager getInstance() { return INSTANCE; }

  public synchronized void associateExtension(FileType type, String extension) { byExtension.put(extension.toLowerCase(Locale.ROOT), type); }

  public synchronized FileType getFileTypeByExtension(String extension) {
    FileType t = extension == null ? null : byExtension.get(extension.toLowerCase(Locale.ROOT));
    return t != null ? t : UnknownFileType.INSTANCE;
  }

  public synchronized List<String> getRegisteredExtensions() { return new ArrayList<>(byExtension.keySet()); }

  public FileType getFileTypeByFile(VirtualFile file) { return getFileTypeByExtension(file.getExtension()); }
}
