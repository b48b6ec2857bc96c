// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

public interface AnActionButtonRunnable {
  void run(AnActionButton button);
}
