package com.intellij.bigdatatools.notebooks.zeppelin.psi

import com.intellij.bigdatatools.notebooks.core.api.psi.PsiCell
import com.intellij.bigdatatools.notebooks.core.api.psi.PsiCellMarker
import com.intellij.bigdatatools.notebooks.core.api.psi.PsiSource
import com.intellij.bigdatatools.zeppelin.language.ZeppelinLanguage
import com.intellij.bigdatatools.zeppelin.psi.ZeppelinTokenType
import com.intellij.extapi.psi.ASTWrapperPsiElement
import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType

/**
 * The element types of a Zeppelin note's text: cells of a marker and a source, and the tokens of markers and sources (a
 * marker and the source after it take the types of the interpreter's language, where it has its own).
 */
object ZeppelinTypes {
  val CELL = IElementType("CELL", ZeppelinLanguage)
  val CELL_MARKER = IElementType("CELL_MARKER", ZeppelinLanguage)
  val CELL_SOURCE = IElementType("CELL_SOURCE", ZeppelinLanguage)

  val MARKER = ZeppelinTokenType("MARKER")
  val SOURCE = ZeppelinTokenType("SOURCE")
  val MARKDOWN_MARKER = ZeppelinTokenType("MARKDOWN_MARKER")
  val MARKDOWN_SOURCE = ZeppelinTokenType("MARKDOWN_SOURCE")
  val SH_MARKER = ZeppelinTokenType("SH_MARKER")
  val SH_SOURCE = ZeppelinTokenType("SH_SOURCE")
  val SQL_MARKER = ZeppelinTokenType("SQL_MARKER")
  val SQL_SOURCE = ZeppelinTokenType("SQL_SOURCE")
  val HIVE_MARKER = ZeppelinTokenType("HIVE_MARKER")
  val HIVE_SOURCE = ZeppelinTokenType("HIVE_SOURCE")

  object Factory {
    fun createElement(node: ASTNode?): PsiElement = when (node!!.elementType) {
      CELL -> PsiCell(node)
      CELL_MARKER -> PsiCellMarker(node)
      CELL_SOURCE -> PsiSource(node)
      else -> ASTWrapperPsiElement(node)
    }
  }
}
