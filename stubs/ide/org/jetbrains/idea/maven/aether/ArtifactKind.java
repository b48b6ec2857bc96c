// Stand-in for the IDE's Maven plugin API: only what the plug-in calls.
package org.jetbrains.idea.maven.aether;

public enum ArtifactKind {
  ARTIFACT(""), SOURCES("-sources");

  private final String classifierSuffix;

  ArtifactKind(String classifierSuffix) { this.classifierSuffix = classifierSuffix; }

  public String getClassifierSuffix() { return classifierSuffix; }
}
