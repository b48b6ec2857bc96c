// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
  protected final T myElement;

  public PsiReferenceBase(T element) { myElement = element; }

  public T getElement() { return myElement; }

  public TextRange getRangeInElement() { return new TextRange(0, myElement.getTextLength()); }

  public String getCanonicalText() { return getRangeInElement().substring(myElement.getText()); }
}
