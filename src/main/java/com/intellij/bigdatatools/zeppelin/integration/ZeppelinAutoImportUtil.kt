/*
 * Finds the notebook cells around a PSI element. cells() collects every PsiCell of the file's
 * base-language tree, sorted by start offset, and the lookups search that list.
 */
package com.intellij.bigdatatools.zeppelin.integration

import com.intellij.bigdatatools.notebooks.core.api.psi.PsiCell
import com.intellij.lang.Language
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil

object ZeppelinAutoImportUtil {
  private fun cells(element: PsiElement): List<PsiCell> {
    // An element outside any file yields no cells, so both lookups return null.
    val viewProvider = element.containingFile?.viewProvider ?: return emptyList()
    val notebook = viewProvider.getPsi(viewProvider.baseLanguage) ?: return emptyList()
    return PsiTreeUtil.collectElementsOfType(notebook, PsiCell::class.java).sortedBy { it.textRange.startOffset }
  }

  fun findFirstCell(element: PsiElement): PsiCell? = cells(element).firstOrNull()

  fun findCurrentCell(element: PsiElement): PsiCell? {
    val offset = element.textRange.startOffset
    // The end offset is excluded, so an element starting exactly where one cell ends belongs to
    // the next cell.
    return cells(element).firstOrNull { offset in it.textRange.startOffset until it.textRange.endOffset }
  }

  /** The element of the given language at the start of the cell's source. */
  fun findSourceStart(cell: PsiCell, language: Language): PsiElement? =
    cell.containingFile.viewProvider.findElementAt(cell.source.textRange.startOffset, language)
}
