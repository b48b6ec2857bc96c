// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.lexer;

import com.intellij.psi.tree.IElementType;

public interface KtTokens {
  IElementType IDENTIFIER = new IElementType("IDENTIFIER");
  IElementType LONG_TEMPLATE_ENTRY_END = new IElementType("LONG_TEMPLATE_ENTRY_END");
  IElementType REGULAR_STRING_PART = new IElementType("REGULAR_STRING_PART");
}
