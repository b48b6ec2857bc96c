// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;

/** Accepts elements of a class, and of an element type of a set once one is given. */
public class PsiElementPattern<T extends PsiElement> implements ElementPattern<T> {
  private final Class<T> aClass;
  private final TokenSet types;

  PsiElementPattern(Class<T> aClass, TokenSet types) { this.aClass = aClass; this.types = types; }

  public PsiElementPattern<T> withElementType(TokenSet types) { return new PsiElementPattern<>(aClass, types); }

  public boolean accepts(Object o) {
    return aClass.isInstance(o) && (types == null || ((PsiElement) o).getNode() != null && types.contains(((PsiElement) o).getNode().getElementType()));
  }
}
