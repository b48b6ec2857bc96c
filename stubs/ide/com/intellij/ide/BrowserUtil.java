// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide;

import java.awt.Desktop;
import java.net.URI;
import java.util.logging.Logger;

/** Opens the system browser where there is one; otherwise logs the address. */
public final class BrowserUtil {
  public static void browse(String url) {
    Logger.getLogger("BrowserUtil").info("browse " + url);
    try {
      if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) Desktop.getDesktop().browse(new URI(url));
    }
    catch (Exception ignored) { }
  }
}
