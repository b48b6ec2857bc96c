// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.lang;

import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.tree.IElementType;

/** The lexer's tokens for a parser, which marks the ranges of the tree's elements. */
public interface PsiBuilder extends UserDataHolder {
  IElementType getTokenType();
  String getTokenText();
  int getCurrentOffset();
  void advanceLexer();
  boolean eof();
  Marker mark();
  void remapCurrentToken(IElementType type);
  /** The type of the token steps away from the current one (negative: before it), or null. */
  IElementType rawLookup(int steps);
  ASTNode getTreeBuilt();

  interface Marker {
    void done(IElementType type);
    void drop();
  }
}
