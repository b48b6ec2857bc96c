/*
 * Builds one flat, coloured token list for the whole note and serves it through a plain
 * index-based iterator. The base lexer highlighter is walked from offset 0. Each base token whose
 * type is a supported interpreter's source element type is re-lexed by that interpreter's
 * highlighting lexer, and the other tokens are kept as they are. The list is rebuilt on every
 * createIterator call, and the iterator only moves an index over it.
 */
package com.intellij.bigdatatools.zeppelin.notebook.interpreter

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.openapi.editor.ex.util.LexerEditorHighlighter
import com.intellij.openapi.editor.highlighter.HighlighterIterator
import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.tree.IElementType

/**
 * Colours a note: its markers by the Zeppelin highlighter, the source of each supported interpreter's paragraphs by that
 * interpreter's highlighter.
 */
class ZeppelinTemplateEditorHighlighter(highlighter: ZeppelinSyntaxHighlighter,
                                        private val project: Project?,
                                        private val virtualFile: VirtualFile?,
                                        colors: EditorColorsScheme) : LexerEditorHighlighter(highlighter, colors) {
  /**
   * One coloured range in document offsets; the type and the attributes may be null.
   */
  private class Token(val start: Int, val end: Int, val type: IElementType?, val attributes: TextAttributes?)

  override fun createIterator(startOffset: Int): HighlighterIterator {
    /**
     * The map is keyed by source element type, so if two supports share one, the later one wins. A
     * new highlighter is made per support on each call.
     */
    val layers = ZeppelinInterpreters.supports.associate { it.template.sourceElementType to it.syntaxHighlighter(project, virtualFile) }
    val tokens = mutableListOf<Token>()
    /**
     * Lexing always starts at 0 whatever startOffset is, so the whole text is tokenized each time;
     * startOffset only picks the first index below.
     */
    val base = super.createIterator(0)
    while (!base.atEnd()) {
      val layer = layers[base.tokenType]
      if (layer == null) tokens += Token(base.start, base.end, base.tokenType, base.textAttributes)
      else {
        val lexer = layer.highlightingLexer
        // The lexer is bounded by the base token's range and starts in state 0, so its token
        // offsets are already document offsets.
        lexer.start(text, base.start, base.end, 0)
        while (lexer.tokenType != null) {
          tokens += Token(lexer.tokenStart, lexer.tokenEnd, lexer.tokenType, attributes(layer, lexer.tokenType))
          lexer.advance()
        }
      }
      base.advance()
    }
    /**
     * The first token ending after startOffset, the one containing it or the next one; with tokens
     * [0,5) and [5,9), startOffset 5 gives index 1. If none is found, i is the size and the
     * iterator is at its end at once.
     */
    var i = tokens.indexOfFirst { it.end > startOffset }.let { if (it < 0) tokens.size else it }
    return object : HighlighterIterator {
      override fun getStart(): Int = tokens[i].start
      override fun getEnd(): Int = tokens[i].end
      override fun getTokenType(): IElementType? = tokens[i].type
      override fun getTextAttributes(): TextAttributes? = tokens[i].attributes
      override fun advance() {
        i++
      }
      override fun retreat() {
        i--
      }
      /**
       * Retreating before the first token also counts as the end.
       */
      override fun atEnd(): Boolean = i < 0 || i >= tokens.size
      /**
       * The exhausted base iterator is kept only to hand out its document.
       */
      override fun getDocument(): Document = base.document
    }
  }
}
