// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi.tree;

import java.util.Set;

public final class TokenSet {
  public static final TokenSet EMPTY = new TokenSet();
  private final Set<IElementType> types;

  private TokenSet(IElementType... types) { this.types = Set.of(types); }

  public static TokenSet create(IElementType... types) { return new TokenSet(types); }

  public boolean contains(IElementType type) { return types.contains(type); }
}
