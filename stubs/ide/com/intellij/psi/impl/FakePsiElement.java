// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;

/** An element with no source of its own, placed under a real parent. */
public abstract class FakePsiElement extends UserDataHolderBase implements PsiNamedElement, Navigatable {
  public abstract PsiElement getParent();

  public String getPresentableText() { return getName(); }
  public String getName() { return null; }
  public Project getProject() { return getParent().getProject(); }
  public PsiFile getContainingFile() { return getParent().getContainingFile(); }
  public PsiElement[] getChildren() { return PsiElement.EMPTY_ARRAY; }
  public PsiElement getFirstChild() { return null; }
  public PsiElement getLastChild() { return null; }
  public PsiElement getNextSibling() { return null; }
  public PsiElement getPrevSibling() { return null; }
  public TextRange getTextRange() { return null; }
  public int getTextOffset() { TextRange r = getTextRange(); return r == null ? -1 : r.getStartOffset(); }
  public int getStartOffsetInParent() { return 0; }
  public int getTextLength() { String t = getText(); return t == null ? 0 : t.length(); }
  public String getText() { return null; }
  public boolean isValid() { return getParent().isValid(); }
  public PsiReference[] getReferences() { return PsiReference.EMPTY_ARRAY; }
  public PsiReference getReference() { return null; }
  /**
   * Navigating does nothing in this stub, though canNavigate reports true; in the platform the
   * element base navigates through the descriptor that navigation support finds for the element.
   */
  public void navigate(boolean requestFocus) { }
  public boolean canNavigate() { return true; }
  public boolean canNavigateToSource() { return false; }
}
