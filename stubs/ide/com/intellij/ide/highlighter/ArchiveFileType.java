// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.highlighter;

import com.intellij.openapi.fileTypes.FileType;
import javax.swing.Icon;

/** The type of zip and jar archives. */
public class ArchiveFileType implements FileType {
  public static final ArchiveFileType INSTANCE = new ArchiveFileType();

  public String getName() { return "ARCHIVE"; }

  public String getDescription() { return "Archive"; }

  public String getDefaultExtension() { return "zip"; }

  public Icon getIcon() { return null; }

  public boolean isBinary() { return true; }
}
