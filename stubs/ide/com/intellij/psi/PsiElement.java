// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;

public interface PsiElement extends UserDataHolder {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  Project getProject();
  PsiElement getParent();
  PsiElement[] getChildren();
  PsiElement getFirstChild();
  PsiElement getLastChild();
  PsiElement getNextSibling();
  PsiElement getPrevSibling();
  PsiFile getContainingFile();
  default com.intellij.lang.Language getLanguage() { PsiFile f = getContainingFile(); return f == null || f == this ? null : f.getLanguage(); }
  TextRange getTextRange();
  int getTextOffset();
  int getStartOffsetInParent();
  int getTextLength();
  String getText();
  boolean isValid();
  PsiReference[] getReferences();
  PsiReference getReference();
  default com.intellij.lang.ASTNode getNode() { return null; }
  default void accept(PsiElementVisitor visitor) { visitor.visitElement(this); }
  /**
   * Always throws UnsupportedOperationException in this stub, while the platform's replace swaps
   * the element in its tree and reports failure with IncorrectOperationException.
   */
  default PsiElement replace(PsiElement newElement) { throw new UnsupportedOperationException("PSI is not edited in the stand-in"); }
}
