// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi.impl.source.resolve;

import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiFile;

public final class FileContextUtil {
  /** The file a parser builds the tree of, as the builder's user data. */
  public static final Key<PsiFile> CONTAINING_FILE_KEY = Key.create("CONTAINING_FILE_KEY");

  private FileContextUtil() { }
}
