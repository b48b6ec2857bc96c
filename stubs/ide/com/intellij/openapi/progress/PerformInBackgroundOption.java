// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.progress;

public interface PerformInBackgroundOption {
  PerformInBackgroundOption ALWAYS_BACKGROUND = new PerformInBackgroundOption() { };
}
