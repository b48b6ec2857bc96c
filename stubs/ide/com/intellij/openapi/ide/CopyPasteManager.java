// Stand-in for the IDE platform API: only what the plug-in calls; the system clipboard.
package com.intellij.openapi.ide;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;

public class CopyPasteManager {
  private static final CopyPasteManager INSTANCE = new CopyPasteManager();

  public static CopyPasteManager getInstance() { return INSTANCE; }

  public void setContents(Transferable content) { Toolkit.getDefaultToolkit().getSystemClipboard().setContents(content, null); }

  public Transferable getContents() { return Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null); }
}
