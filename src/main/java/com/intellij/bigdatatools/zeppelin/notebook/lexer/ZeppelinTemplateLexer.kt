package com.intellij.bigdatatools.zeppelin.notebook.lexer

import com.intellij.bigdatatools.notebooks.zeppelin.psi.ZeppelinTypes
import com.intellij.bigdatatools.zeppelin.constants.ZeppelinConstants
import com.intellij.lexer.Lexer
import com.intellij.openapi.project.Project
import com.intellij.psi.tree.IElementType

/**
 * Splits a note's text into paragraphs as the note does: a paragraph starts at each line that starts with "%". Its first
 * token is the MARKER ("%" and the interpreter's name up to the first blank), the rest up to the next paragraph (the line
 * break before it included) is its SOURCE; text before the first marker is a source of its own.
 */
class ZeppelinTemplateLexer(@Suppress("unused") private val project: Project?) : Lexer() {
  private var buffer: CharSequence = ""
  private var bufferEnd = 0
  private var tokenStart = 0
  private var tokenEnd = 0
  private var tokenType: IElementType? = null

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    this.buffer = buffer
    bufferEnd = endOffset
    tokenEnd = startOffset
    tokenType = null
    advance()
  }

  override fun advance() {
    tokenStart = tokenEnd
    if (tokenStart >= bufferEnd) {
      tokenType = null
      return
    }
    if (tokenType != ZeppelinTypes.MARKER && isParagraphStart(tokenStart)) {
      tokenType = ZeppelinTypes.MARKER
      tokenEnd = tokenStart + 1
      while (tokenEnd < bufferEnd && !buffer[tokenEnd].isWhitespace()) tokenEnd++
    }
    else {
      tokenType = ZeppelinTypes.SOURCE
      tokenEnd = tokenStart + 1
      while (tokenEnd < bufferEnd && !isParagraphStart(tokenEnd)) tokenEnd++
    }
  }

  private fun isParagraphStart(offset: Int): Boolean =
    buffer.startsWith(ZeppelinConstants.PARAGRAPH_DELIMITER, offset) && (offset == 0 || buffer[offset - 1] == '\n')

  override fun getState(): Int = 0
  override fun getTokenType(): IElementType? = tokenType
  override fun getTokenStart(): Int = tokenStart
  override fun getTokenEnd(): Int = tokenEnd
  override fun getBufferSequence(): CharSequence = buffer
  override fun getBufferEnd(): Int = bufferEnd
}
