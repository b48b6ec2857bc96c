// Stand-in for the IDE platform API (JPS model): only what the plug-in calls.
package org.jetbrains.jps.model.library;

import java.util.List;

/**
 * Equality here is identity; the IDE's descriptor compares its fields.
 */
public class JpsMavenRepositoryLibraryDescriptor {
  private final String groupId, artifactId, version;
  private final boolean includeTransitiveDependencies;
  private final List<String> excludedDependencies;

  public JpsMavenRepositoryLibraryDescriptor(String groupId, String artifactId, String version, boolean includeTransitiveDependencies, List<String> excludedDependencies) {
    this.groupId = groupId;
    this.artifactId = artifactId;
    this.version = version;
    this.includeTransitiveDependencies = includeTransitiveDependencies;
    this.excludedDependencies = excludedDependencies;
  }

  public String getGroupId() { return groupId; }
  public String getArtifactId() { return artifactId; }
  public String getVersion() { return version; }
  public boolean isIncludeTransitiveDependencies() { return includeTransitiveDependencies; }
  public List<String> getExcludedDependencies() { return excludedDependencies; }
}
