package com.intellij.bigdatatools.notebooks.core.api.psi

import com.intellij.extapi.psi.ASTWrapperPsiElement
import com.intellij.lang.ASTNode
import com.intellij.psi.util.PsiTreeUtil

/**
 * A cell of a notebook's PSI: its marker (absent when the cell's text starts without one) and its source, which begins after
 * the marker and ends with the line break before the next cell.
 */
open class PsiCell(node: ASTNode) : ASTWrapperPsiElement(node) {
  val marker: PsiCellMarker?
    get() = PsiTreeUtil.getChildOfType(this, PsiCellMarker::class.java)

  val source: PsiSource
    get() = PsiTreeUtil.getChildOfType(this, PsiSource::class.java) ?: throw IllegalStateException("A cell without source")
}
