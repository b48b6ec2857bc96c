// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.ui.popup;

public interface JBPopup {
  void showInFocusCenter();

  void cancel();
}
