// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
