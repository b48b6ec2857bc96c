// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.ui.classpath;

public class SingleRootClasspathElement implements SimpleClasspathElement {
  private final String url;

  public SingleRootClasspathElement(String url) { this.url = url; }

  public String getUrl() { return url; }
}
