// Stand-in for the IDE's Maven plugin API: only what the plug-in calls.
package org.jetbrains.idea.maven.utils.library;

import com.intellij.openapi.roots.libraries.LibraryProperties;
import org.jetbrains.jps.model.library.JpsMavenRepositoryLibraryDescriptor;

/**
 * Equality here is identity; the IDE's class compares descriptors.
 */
public class RepositoryLibraryProperties extends LibraryProperties {
  private final JpsMavenRepositoryLibraryDescriptor descriptor;

  public RepositoryLibraryProperties(JpsMavenRepositoryLibraryDescriptor descriptor) { this.descriptor = descriptor; }

  public String getGroupId() { return descriptor.getGroupId(); }
  public String getArtifactId() { return descriptor.getArtifactId(); }
  public String getVersion() { return descriptor.getVersion(); }
}
