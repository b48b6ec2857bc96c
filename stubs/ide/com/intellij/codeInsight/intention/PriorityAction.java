// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.codeInsight.intention;

public interface PriorityAction {
  enum Priority { TOP, HIGH, NORMAL, LOW }

  Priority getPriority();
}
