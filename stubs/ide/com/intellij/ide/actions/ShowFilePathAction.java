// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.actions;

import java.awt.Desktop;
import java.io.File;
import java.util.logging.Logger;

/** Opens folders in the desktop's file manager; a file shows as its folder. */
public final class ShowFilePathAction {
  private static final Logger LOG = Logger.getLogger(ShowFilePathAction.class.getName());

  public static void openDirectory(File directory) {
    try {
      Desktop.getDesktop().open(directory);
    }
    catch (Exception e) {
      LOG.warning("Cannot open " + directory + " in a file manager: " + e);
    }
  }

  public static void openFile(File file) { openDirectory(file.getParentFile()); }
}
