// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public interface ASTNode {
  IElementType getElementType();
  /**
   * These defaults give empty text, an empty range and null links, while platform nodes implement
   * each method.
   */
  default String getText() { return ""; }
  default TextRange getTextRange() { return TextRange.EMPTY_RANGE; }
  default int getStartOffset() { return getTextRange().getStartOffset(); }
  default int getTextLength() { return getTextRange().getLength(); }
  default PsiElement getPsi() { return null; }
  default ASTNode getTreeParent() { return null; }
  default ASTNode getFirstChildNode() { return null; }
  default ASTNode getTreeNext() { return null; }
  default ASTNode[] getChildren(TokenSet filter) { return new ASTNode[0]; }
  default ASTNode copyElement() { throw new UnsupportedOperationException(); }
}
