// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;

public interface PasteProvider {
  void performPaste(DataContext dataContext);
  boolean isPastePossible(DataContext dataContext);
  boolean isPasteEnabled(DataContext dataContext);
}
