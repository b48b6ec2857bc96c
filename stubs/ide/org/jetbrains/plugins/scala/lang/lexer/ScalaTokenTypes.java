// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.lexer;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public interface ScalaTokenTypes {
  IElementType tSTRING = new IElementType("string content");
  IElementType tINTERPOLATED_STRING = new IElementType("interpolated string");
  IElementType tINTERPOLATED_STRING_INJECTION = new IElementType("interpolated string injection");
  IElementType tINTERPOLATED_STRING_END = new IElementType("interpolated string end");
  TokenSet STRING_LITERAL_TOKEN_SET = TokenSet.create(tSTRING, tINTERPOLATED_STRING);
}
