// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

/** A view provider whose subclass names its base language; only the base language's file is built. */
public abstract class MultiplePsiFilesPerDocumentFileViewProvider extends SingleRootFileViewProvider {
  protected MultiplePsiFilesPerDocumentFileViewProvider(PsiManager manager, VirtualFile file, boolean eventSystemEnabled) {
    super(manager, file, eventSystemEnabled, null);
  }

  @Override public java.util.Set<com.intellij.lang.Language> getLanguages() { return java.util.Set.of(getBaseLanguage()); }

  /** A provider like this one for a copy of the file. */
  protected abstract MultiplePsiFilesPerDocumentFileViewProvider cloneInner(VirtualFile fileCopy);
}
