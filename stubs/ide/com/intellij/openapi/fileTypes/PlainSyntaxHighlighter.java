// Stand-in for the IDE platform API: only what the plug-in calls. The whole text as one uncoloured token.
package com.intellij.openapi.fileTypes;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.tree.IElementType;

public class PlainSyntaxHighlighter implements SyntaxHighlighter {
  public static final IElementType TEXT = new IElementType("TEXT");

  /**
   * Always empty in this stub, while the platform's plain highlighter gives every token the
   * default text attributes key.
   */
  @Override public TextAttributesKey[] getTokenHighlights(IElementType tokenType) { return new TextAttributesKey[0]; }

  @Override public Lexer getHighlightingLexer() {
    return new Lexer() {
      CharSequence buffer;
      int start, end;
      boolean done;
      public void start(CharSequence b, int s, int e, int state) { buffer = b; start = s; end = e; done = s >= e; }
      public int getState() { return 0; }
      public IElementType getTokenType() { return done ? null : TEXT; }
      public int getTokenStart() { return start; }
      public int getTokenEnd() { return end; }
      public void advance() { done = true; }
      public CharSequence getBufferSequence() { return buffer; }
      public int getBufferEnd() { return end; }
    };
  }
}
