// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi.impl.source;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.psi.FileViewProvider;

/** A file read as plain text: one token. */
public class PsiPlainTextFileImpl extends PsiFileBase {
  public PsiPlainTextFileImpl(FileViewProvider viewProvider) { super(viewProvider, null); }
}
