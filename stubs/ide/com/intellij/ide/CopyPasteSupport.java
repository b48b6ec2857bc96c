// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide;

public interface CopyPasteSupport {
  CutProvider getCutProvider();

  CopyProvider getCopyProvider();

  PasteProvider getPasteProvider();
}
