// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.packaging.artifacts;

import com.intellij.openapi.project.Project;

/** The project's build artifacts: the stand-in host has no project model, so there are none. */
public class ArtifactManager {
  private static final ArtifactManager INSTANCE = new ArtifactManager();

  public static ArtifactManager getInstance(Project project) { return INSTANCE; }

  public Artifact[] getArtifacts() { return new Artifact[0]; }
}
