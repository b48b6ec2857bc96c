// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.ui;

public interface LafManagerListener {
  void lookAndFeelChanged(LafManager source);
}
