/*
 * Defines how Zeppelin text is parsed: the template lexer tokenizes it, the ZeppelinParser builds
 * the tree, and ZeppelinTypes.Factory turns nodes into PSI elements. It depends on the provider
 * factory, because only a ZeppelinFileViewProvider yields a ZeppelinPsiFile. Any other provider
 * falls back to plain-text PSI. No comment or string-literal tokens are declared.
 */
package com.intellij.bigdatatools.zeppelin.notebook.parser

import com.intellij.bigdatatools.notebooks.zeppelin.psi.ZeppelinParser
import com.intellij.bigdatatools.notebooks.zeppelin.psi.ZeppelinTypes
import com.intellij.bigdatatools.zeppelin.language.ZeppelinLanguage
import com.intellij.bigdatatools.zeppelin.notebook.lexer.ZeppelinTemplateLexer
import com.intellij.bigdatatools.zeppelin.psi.ZeppelinPsiFile
import com.intellij.lang.ASTNode
import com.intellij.lang.ParserDefinition
import com.intellij.lang.ParserDefinition.SpaceRequirements
import com.intellij.openapi.project.Project
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.source.PsiPlainTextFileImpl
import com.intellij.psi.tree.IFileElementType
import com.intellij.psi.tree.TokenSet

class ZeppelinParserDefinition : ParserDefinition {
  override fun createLexer(project: Project?): ZeppelinTemplateLexer {
    return ZeppelinTemplateLexer(project)
  }

  override fun createParser(project: Project?): ZeppelinParser {
    return ZeppelinParser()
  }

  override fun getFileNodeType(): IFileElementType {
    return FILE
  }

  /**
   * An empty set means the platform treats no Zeppelin token as a comment, so comment-aware
   * features find nothing in this language.
   */
  override fun getCommentTokens(): TokenSet {
    return TokenSet.EMPTY
  }

  override fun getStringLiteralElements(): TokenSet {
    return TokenSet.EMPTY
  }

  override fun createElement(node: ASTNode?): PsiElement {
    return ZeppelinTypes.Factory.createElement(node)
  }

  /**
   * The provider type, not the language, decides the PSI file kind, so Zeppelin-language text
   * reached through an ordinary provider stays plain text.
   */
  override fun createFile(viewProvider: FileViewProvider): PsiFile {
    return if (viewProvider is ZeppelinFileViewProvider)
      ZeppelinPsiFile(viewProvider)
    else
      PsiPlainTextFileImpl(viewProvider)
  }

  /**
   * MAY leaves whitespace between any two tokens optional, so no adjacent pair is forced apart or
   * glued together.
   */
  override fun spaceExistenceTypeBetweenTokens(left: ASTNode?, right: ASTNode?): SpaceRequirements {
    return SpaceRequirements.MAY
  }

  companion object {
    /**
     * One shared root element type ties parsed trees to ZeppelinLanguage, and getFileNodeType
     * returns this same instance every time.
     */
    val FILE = IFileElementType(ZeppelinLanguage)
  }
}
