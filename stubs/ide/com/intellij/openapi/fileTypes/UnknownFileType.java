// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.fileTypes;

import javax.swing.Icon;

public class UnknownFileType implements FileType {
  public static final UnknownFileType INSTANCE = new UnknownFileType();

  public String getName() { return "UNKNOWN"; }
  public String getDescription() { return "Unknown"; }
  public String getDefaultExtension() { return ""; }
  public Icon getIcon() { return null; }
  public boolean isBinary() { return true; }
}
