// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.roots.ui.configuration.libraries;

import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;

public final class LibraryEditingUtil {
  /** The name, or the name with " (n)" that no library of the table has. */
  public static String suggestNewLibraryName(LibraryTable.ModifiableModel table, String baseName) {
    String name = baseName;
    for (int i = 2; taken(table, name); i++) name = baseName + " (" + i + ")";
    return name;
  }

  private static boolean taken(LibraryTable.ModifiableModel table, String name) {
    for (Library l : table.getLibraries()) if (name.equals(l.getName())) return true;
    return false;
  }
}
