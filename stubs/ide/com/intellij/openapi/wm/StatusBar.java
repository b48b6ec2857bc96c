// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.wm;

public interface StatusBar {
  void setInfo(String text);
  String getInfo();
}
