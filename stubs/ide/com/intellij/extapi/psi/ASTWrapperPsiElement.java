// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.impl.PsiElementBase;

/** The PSI of a composite node. */
public class ASTWrapperPsiElement extends PsiElementBase {
  private final ASTNode node;

  public ASTWrapperPsiElement(ASTNode node) { this.node = node; }

  @Override public ASTNode getNode() { return node; }
}
