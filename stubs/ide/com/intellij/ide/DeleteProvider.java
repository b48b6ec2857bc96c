// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;

public interface DeleteProvider {
  void deleteElement(DataContext dataContext);
  boolean canDeleteElement(DataContext dataContext);
}
