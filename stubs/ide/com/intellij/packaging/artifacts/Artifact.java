// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.packaging.artifacts;

public interface Artifact {
  String getName();
}
