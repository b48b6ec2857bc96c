// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.roots.ui.configuration.libraryEditor.LibraryEditor;

public abstract class NewLibraryConfiguration {
  private final String defaultLibraryName;
  private final LibraryType<?> libraryType;
  private final LibraryProperties properties;

  protected NewLibraryConfiguration(String defaultLibraryName) { this(defaultLibraryName, null, null); }

  protected NewLibraryConfiguration(String defaultLibraryName, LibraryType<?> libraryType, LibraryProperties properties) {
    this.defaultLibraryName = defaultLibraryName;
    this.libraryType = libraryType;
    this.properties = properties;
  }

  public abstract void addRoots(LibraryEditor editor);

  public String getDefaultLibraryName() { return defaultLibraryName; }
  public LibraryType<?> getLibraryType() { return libraryType; }
  public LibraryProperties getProperties() { return properties; }
}
