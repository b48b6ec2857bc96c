// Stand-in for the IDE platform API: only what the plug-in calls. A node of the tree a parser definition builds.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import java.util.ArrayList;
import java.util.List;

public class TreeElement implements ASTNode {
  private final IElementType type;
  private final boolean leaf;
  final int start, end;
  final CharSequence text;
  TreeElement parent;
  final List<TreeElement> children = new ArrayList<>();
  private PsiElement psi;
  private PsiFile file;
  private ParserDefinition definition;

  public TreeElement(IElementType type, boolean leaf, CharSequence text, int start, int end) {
    this.type = type;
    this.leaf = leaf;
    this.text = text;
    this.start = start;
    this.end = end;
  }

  /** Makes this node the root of the file's tree; its composite children get their PSI from the definition. */
  public void setFile(PsiFile file, ParserDefinition definition) {
    this.file = file;
    this.definition = definition;
  }

  public void add(TreeElement child) {
    child.parent = this;
    children.add(child);
  }

  TreeElement root() { return parent == null ? this : parent.root(); }

  public PsiFile getContainingFile() { return root().file; }

  public boolean isLeaf() { return leaf; }

  @Override public IElementType getElementType() { return type; }
  @Override public String getText() { return text.subSequence(start, end).toString(); }
  @Override public TextRange getTextRange() { return new TextRange(start, end); }
  @Override public ASTNode getTreeParent() { return parent; }
  @Override public ASTNode getFirstChildNode() { return children.isEmpty() ? null : children.get(0); }

  @Override public ASTNode getTreeNext() {
    if (parent == null) return null;
    int i = parent.children.indexOf(this);
    return i + 1 < parent.children.size() ? parent.children.get(i + 1) : null;
  }

  public ASTNode getTreePrev() {
    if (parent == null) return null;
    int i = parent.children.indexOf(this);
    return i > 0 ? parent.children.get(i - 1) : null;
  }

  public List<TreeElement> getChildNodes() { return children; }

  @Override public ASTNode[] getChildren(TokenSet filter) {
    return children.stream().filter(c -> filter == null || filter.contains(c.type)).toArray(ASTNode[]::new);
  }

  @Override public synchronized PsiElement getPsi() {
    if (psi == null) {
      TreeElement root = root();
      if (parent == null && file != null) psi = file;
      else if (leaf || root.definition == null) psi = new LeafPsiElement(this);
      else psi = root.definition.createElement(this);
    }
    return psi;
  }

  /**
   * The copy is a new root with no file, so its nodes give a null containing file. The platform
   * instead places a copied element in a holder file of its own.
   */
  @Override public ASTNode copyElement() {
    TreeElement copy = new TreeElement(type, leaf, getText(), 0, end - start);
    copy.definition = root().definition;
    for (TreeElement c : children) copy.add(c.shifted(start, copy.text));
    return copy;
  }

  private TreeElement shifted(int by, CharSequence newText) {
    TreeElement copy = new TreeElement(type, leaf, newText, start - by, end - by);
    for (TreeElement c : children) copy.add(c.shifted(by, newText));
    return copy;
  }

  @Override public String toString() { return type + (leaf ? "('" + getText() + "')" : ""); }
}
