// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.roots.libraries;

public abstract class LibraryType<P extends LibraryProperties> {
  private final PersistentLibraryKind<P> kind;

  protected LibraryType(PersistentLibraryKind<P> kind) { this.kind = kind; }

  public PersistentLibraryKind<P> getKind() { return kind; }
}
