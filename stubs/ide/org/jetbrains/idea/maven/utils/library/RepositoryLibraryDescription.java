// Stand-in for the IDE's Maven plugin API: only what the plug-in calls.
package org.jetbrains.idea.maven.utils.library;

public class RepositoryLibraryDescription {
  private final String groupId, artifactId;

  private RepositoryLibraryDescription(String groupId, String artifactId) { this.groupId = groupId; this.artifactId = artifactId; }

  public static RepositoryLibraryDescription findDescription(RepositoryLibraryProperties properties) {
    return new RepositoryLibraryDescription(properties.getGroupId(), properties.getArtifactId());
  }

  /** "group:artifact:version". */
  public String getDisplayName(String version) { return groupId + ":" + artifactId + (version == null ? "" : ":" + version); }
}
