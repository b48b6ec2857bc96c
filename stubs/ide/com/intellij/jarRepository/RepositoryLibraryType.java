// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.jarRepository;

import com.intellij.openapi.roots.libraries.LibraryType;
import com.intellij.openapi.roots.libraries.PersistentLibraryKind;
import org.jetbrains.idea.maven.utils.library.RepositoryLibraryProperties;

public final class RepositoryLibraryType extends LibraryType<RepositoryLibraryProperties> {
  private static final RepositoryLibraryType INSTANCE = new RepositoryLibraryType();

  private RepositoryLibraryType() { super(new PersistentLibraryKind<>("repository")); }

  /**
   * Here this is a static singleton; the platform finds it among the registered library types.
   */
  public static RepositoryLibraryType getInstance() { return INSTANCE; }
}
