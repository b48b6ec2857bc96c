// Stand-in for the IDE's Maven plugin API: only what the plug-in calls.
package org.jetbrains.idea.maven.aether;

public enum ArtifactKind {
  ARTIFACT, SOURCES
}
