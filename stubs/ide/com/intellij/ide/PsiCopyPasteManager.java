// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide;

import com.intellij.psi.PsiElement;

/** The stand-in has no views of PSI elements, so none are ever copied. */
public class PsiCopyPasteManager {
  private static final PsiCopyPasteManager INSTANCE = new PsiCopyPasteManager();

  public static PsiCopyPasteManager getInstance() { return INSTANCE; }

  public PsiElement[] getElements(boolean[] isCopied) { return null; }
}
