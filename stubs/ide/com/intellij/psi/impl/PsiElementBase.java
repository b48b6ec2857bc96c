// Stand-in for the IDE platform API: only what the plug-in calls. PSI elements over the nodes of their file's tree.
package com.intellij.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.tree.TreeElement;

public abstract class PsiElementBase extends UserDataHolderBase implements PsiElement {
  @Override public abstract ASTNode getNode();

  private static PsiElement psi(ASTNode node) { return node == null ? null : node.getPsi(); }

  @Override public Project getProject() { return getContainingFile().getProject(); }
  @Override public PsiElement getParent() { return psi(getNode().getTreeParent()); }

  @Override public PsiElement[] getChildren() {
    return ((TreeElement) getNode()).getChildNodes().stream().map(ASTNode::getPsi).toArray(PsiElement[]::new);
  }

  @Override public PsiElement getFirstChild() { return psi(getNode().getFirstChildNode()); }

  @Override public PsiElement getLastChild() {
    PsiElement[] c = getChildren();
    return c.length == 0 ? null : c[c.length - 1];
  }

  @Override public PsiElement getNextSibling() { return psi(getNode().getTreeNext()); }
  @Override public PsiElement getPrevSibling() { return psi(((TreeElement) getNode()).getTreePrev()); }
  @Override public PsiFile getContainingFile() { return ((TreeElement) getNode()).getContainingFile(); }
  @Override public TextRange getTextRange() { return getNode().getTextRange(); }
  @Override public int getTextOffset() { return getNode().getStartOffset(); }

  @Override public int getStartOffsetInParent() {
    ASTNode parent = getNode().getTreeParent();
    return parent == null ? 0 : getNode().getStartOffset() - parent.getStartOffset();
  }

  @Override public int getTextLength() { return getNode().getTextLength(); }
  @Override public String getText() { return getNode().getText(); }
  /**
   * Always true in this stub, even after dropPsi has the file's tree built again. The platform
   * reports elements of a replaced tree as invalid.
   */
  @Override public boolean isValid() { return true; }
  @Override public PsiReference[] getReferences() { return new PsiReference[0]; }
  @Override public PsiReference getReference() { return null; }

  @Override public String toString() { return getClass().getSimpleName() + "(" + getNode().getElementType() + ")"; }
}
