// Stand-in for the IDE platform API: only what the plug-in calls. Collects roots and puts them into a library.
package com.intellij.openapi.roots.ui.configuration.libraryEditor;

import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.roots.libraries.LibraryProperties;
import com.intellij.openapi.roots.libraries.LibraryType;
import com.intellij.openapi.roots.libraries.ui.OrderRoot;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NewLibraryEditor implements LibraryEditor {
  private final List<OrderRoot> roots = new ArrayList<>();

  public NewLibraryEditor(LibraryType<?> type, LibraryProperties properties) { }

  @Override public void addRoots(Collection<? extends OrderRoot> roots) { this.roots.addAll(roots); }

  public void applyTo(LibraryEx.ModifiableModelEx model) { for (OrderRoot r : roots) model.addRoot(r.getFile(), r.getType()); }
}
