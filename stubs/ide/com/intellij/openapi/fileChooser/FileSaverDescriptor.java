// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.fileChooser;

public class FileSaverDescriptor extends FileChooserDescriptor {
  public FileSaverDescriptor(String title, String description, String... extensions) {
    super(true, false, false, false, false, false);
    withTitle(title);
    withDescription(description);
  }
}
