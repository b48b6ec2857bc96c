// Stand-in for the IDE's Java plugin PSI API: only what the plug-in calls.
package com.intellij.psi;

import com.intellij.psi.tree.IElementType;

public interface JavaTokenType {
  IElementType STRING_LITERAL = new IElementType("STRING_LITERAL");
}
