// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.roots.libraries;

public interface LibraryTable {
  Library[] getLibraries();
  Library getLibraryByName(String name);
  ModifiableModel getModifiableModel();

  interface ModifiableModel {
    Library[] getLibraries();
    Library createLibrary(String name, PersistentLibraryKind<?> kind);
    void removeLibrary(Library library);
    void commit();
    void dispose();
  }
}
