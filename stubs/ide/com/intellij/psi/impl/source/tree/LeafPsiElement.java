// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.impl.PsiElementBase;

/** The PSI of a token. */
public class LeafPsiElement extends PsiElementBase {
  private final ASTNode node;

  public LeafPsiElement(ASTNode node) { this.node = node; }

  @Override public ASTNode getNode() { return node; }
}
