// Stand-in for the IDE platform API: only what the plug-in calls. Colours the tokens of a syntax highlighter's lexer.
package com.intellij.openapi.editor.ex.util;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.HighlighterClient;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.tree.IElementType;

public class LexerEditorHighlighter implements EditorHighlighter {
  private final SyntaxHighlighter highlighter;
  private final EditorColorsScheme scheme;
  private CharSequence text = "";
  private HighlighterClient client;

  public LexerEditorHighlighter(SyntaxHighlighter highlighter, EditorColorsScheme scheme) {
    this.highlighter = highlighter;
    this.scheme = scheme;
  }

  @Override public void setText(CharSequence text) { this.text = text; }

  public CharSequence getText() { return text; }

  @Override public void setEditor(HighlighterClient editor) { client = editor; }

  /** The document of the editor coloured, null before one is set. */
  public Document getDocument() { return client == null ? null : client.getDocument(); }

  /** The attributes of a token type under a highlighter: the last of its keys that the scheme colours. */
  public TextAttributes attributes(SyntaxHighlighter h, IElementType type) {
    TextAttributes result = null;
    for (TextAttributesKey k : h.getTokenHighlights(type)) {
      TextAttributes a = scheme.getAttributes(k);
      if (a != null && (a.getForegroundColor() != null || a.getBackgroundColor() != null)) result = a;
    }
    return result;
  }

  @Override public HighlighterIterator createIterator(int startOffset) {
    Lexer lexer = highlighter.getHighlightingLexer();
    CharSequence t = text;
    lexer.start(t, 0, t.length(), 0);
    while (lexer.getTokenType() != null && lexer.getTokenEnd() <= startOffset) lexer.advance();
    return new HighlighterIterator() {
      private boolean beforeFirst;
      public int getStart() { return lexer.getTokenStart(); }
      public int getEnd() { return lexer.getTokenEnd(); }
      public IElementType getTokenType() { return lexer.getTokenType(); }
      public TextAttributes getTextAttributes() { return attributes(highlighter, lexer.getTokenType()); }
      public void advance() { if (beforeFirst) beforeFirst = false; else lexer.advance(); }
      /** Lexes again from the start up to the token that ends where the current one starts. */
      public void retreat() {
        int end = lexer.getTokenType() == null ? t.length() : lexer.getTokenStart();
        lexer.start(t, 0, t.length(), 0);
        beforeFirst = end == 0;
        while (lexer.getTokenType() != null && lexer.getTokenEnd() < end) lexer.advance();
      }
      public boolean atEnd() { return beforeFirst || lexer.getTokenType() == null; }
      public Document getDocument() { return LexerEditorHighlighter.this.getDocument(); }
    };
  }
}
