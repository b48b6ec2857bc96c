// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.roots.libraries;

public class PersistentLibraryKind<P extends LibraryProperties> {
  private final String id;

  public PersistentLibraryKind(String id) { this.id = id; }

  public String getKindId() { return id; }
}
