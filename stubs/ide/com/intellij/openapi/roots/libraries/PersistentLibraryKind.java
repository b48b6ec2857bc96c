// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.roots.libraries;

public class PersistentLibraryKind<P extends LibraryProperties> {
  public PersistentLibraryKind(String id) { }
}
