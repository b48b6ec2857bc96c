// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide;

import com.intellij.openapi.ide.CopyPasteManager;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public class CopyPasteManagerEx extends CopyPasteManager {
  private static final CopyPasteManagerEx INSTANCE = new CopyPasteManagerEx();

  public static CopyPasteManagerEx getInstanceEx() { return INSTANCE; }

  /** The clipboard's data in the flavor, or null when it has none. */
  @SuppressWarnings("unchecked")
  public <T> T getContents(DataFlavor flavor) {
    try {
      Transferable t = getContents();
      return t != null && t.isDataFlavorSupported(flavor) ? (T) t.getTransferData(flavor) : null;
    }
    catch (Exception e) {
      return null;
    }
  }
}
