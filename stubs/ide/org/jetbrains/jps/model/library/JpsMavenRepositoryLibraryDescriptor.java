// Stand-in for the IDE platform API (JPS model): only what the plug-in calls.
package org.jetbrains.jps.model.library;

import java.util.List;

public class JpsMavenRepositoryLibraryDescriptor {
  private final String groupId, artifactId, version;

  public JpsMavenRepositoryLibraryDescriptor(String groupId, String artifactId, String version, boolean includeTransitiveDependencies, List<String> excludedDependencies) {
    this.groupId = groupId;
    this.artifactId = artifactId;
    this.version = version;
  }

  public String getGroupId() { return groupId; }
  public String getArtifactId() { return artifactId; }
  public String getVersion() { return version; }
}
