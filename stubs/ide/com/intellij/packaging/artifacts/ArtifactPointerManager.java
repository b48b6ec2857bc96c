// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.packaging.artifacts;

import com.intellij.openapi.project.Project;

public class ArtifactPointerManager {
  private static final ArtifactPointerManager INSTANCE = new ArtifactPointerManager();

  public static ArtifactPointerManager getInstance(Project project) { return INSTANCE; }

  public ArtifactPointer createPointer(Artifact artifact) { return artifact::getName; }
}
