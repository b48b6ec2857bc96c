// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;

public interface CutProvider {
  void performCut(DataContext dataContext);
  boolean isCutEnabled(DataContext dataContext);
  boolean isCutVisible(DataContext dataContext);
}
