// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.ui.classpath;

public interface SimpleClasspathElement {
  String getUrl();
}
