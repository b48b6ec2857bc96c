// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide;

public interface SelectInTarget {
  boolean canSelect(SelectInContext context);

  void selectIn(SelectInContext context, boolean requestFocus);

  default String getMinorViewId() { return null; }
}
