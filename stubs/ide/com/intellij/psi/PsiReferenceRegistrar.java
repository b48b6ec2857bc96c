// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi;

import com.intellij.patterns.ElementPattern;

/** The host's registry of reference providers. */
public abstract class PsiReferenceRegistrar {
  public abstract void registerReferenceProvider(ElementPattern<? extends PsiElement> pattern, PsiReferenceProvider provider);
}
