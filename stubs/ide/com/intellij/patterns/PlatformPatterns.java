// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;

public class PlatformPatterns {
  public static PsiElementPattern<PsiElement> psiElement() { return psiElement(PsiElement.class); }

  public static <T extends PsiElement> PsiElementPattern<T> psiElement(Class<T> aClass) { return new PsiElementPattern<>(aClass, null); }
}
