/*
 * Wraps the template lexer so the highlighter sees language-specific types. A marker token becomes
 * the marker type of the language it names for this file's connection and note, and the source
 * token right after it becomes that language's source type. getTokenHighlights then gives the
 * shared marker colour to the plain marker and to every language marker, and no attributes to
 * anything else.
 */
package com.intellij.bigdatatools.zeppelin.notebook.interpreter

import com.intellij.bigdatatools.notebooks.zeppelin.psi.ZeppelinTypes
import com.intellij.bigdatatools.zeppelin.file.ZeppelinFileUtil
import com.intellij.bigdatatools.zeppelin.notebook.lexer.ZeppelinTemplateLexer
import com.intellij.lexer.Lexer
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.fileTypes.SyntaxHighlighter
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.tree.IElementType
import java.awt.Color
import java.awt.Font

/**
 * Colours a note's markers; its tokens take the types of the interpreters the markers name for the file's connection.
 */
class ZeppelinSyntaxHighlighter(private val project: Project?, private val virtualFile: VirtualFile?) : SyntaxHighlighter {
  override fun getHighlightingLexer(): Lexer = object : Lexer() {
    private val lexer = ZeppelinTemplateLexer(project)
    private var type: IElementType? = null
    // Type of the token before the current one; a SOURCE token is typed by it.
    private var previous: IElementType? = null

    override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
      lexer.start(buffer, startOffset, endOffset, initialState)
      previous = null
      // Resolved once per token and cached, so getTokenType does no lookups.
      type = resolve()
    }

    private fun resolve(): IElementType? = when (lexer.tokenType) {
      // Local notes pass null ids, so only the default markers apply to them.
      ZeppelinTypes.MARKER -> ZeppelinMarkerResolver.getMarkerByText(lexer.bufferSequence.subSequence(lexer.tokenStart, lexer.tokenEnd).toString(),
                                                                      virtualFile?.let { ZeppelinFileUtil.getConfigId(it) },
                                                                      virtualFile?.let { ZeppelinFileUtil.getNotebookId(it) })
      // Example: after a marker resolved to the Markdown marker type, SOURCE becomes the Markdown
      // source type. After a plain MARKER no mapping exists, and SOURCE stays as it is.
      ZeppelinTypes.SOURCE -> ZeppelinSupportLanguages.markerToSources[previous] ?: ZeppelinTypes.SOURCE
      else -> lexer.tokenType
    }

    override fun advance() {
      previous = type
      lexer.advance()
      type = resolve()
    }

    override fun getState(): Int = if (lexer.tokenType == ZeppelinTypes.SOURCE) 1 else 0
    override fun getTokenType(): IElementType? = type
    override fun getTokenStart(): Int = lexer.tokenStart
    override fun getTokenEnd(): Int = lexer.tokenEnd
    override fun getBufferSequence(): CharSequence = lexer.bufferSequence
    override fun getBufferEnd(): Int = lexer.bufferEnd
  }

  override fun getTokenHighlights(tokenType: IElementType?): Array<TextAttributesKey> =
    if (tokenType == ZeppelinTypes.MARKER || tokenType in ZeppelinSupportLanguages.markerToSources) arrayOf(MARKER) else emptyArray()

  companion object {
    val MARKER: TextAttributesKey = TextAttributesKey.createTextAttributesKey("ZEPPELIN_MARKER", TextAttributes(Color(0x00, 0x33, 0xB3), null))
  }
}
