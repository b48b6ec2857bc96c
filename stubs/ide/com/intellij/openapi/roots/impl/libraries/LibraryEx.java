// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.roots.impl.libraries;

import com.intellij.openapi.roots.libraries.Library;

public interface LibraryEx extends Library {
  interface ModifiableModelEx extends Library.ModifiableModel {
  }
}
