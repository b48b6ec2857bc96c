// Stand-in for the IDE's Java plugin PSI API: only what the plug-in calls.
package com.intellij.psi.impl.java.stubs;

import com.intellij.psi.tree.IElementType;

public interface JavaStubElementTypes {
  IElementType LITERAL_EXPRESSION = new IElementType("LITERAL_EXPRESSION");
}
