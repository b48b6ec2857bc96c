package com.intellij.bigdatatools.notebooks.core.impl.psi

import com.intellij.bigdatatools.notebooks.core.api.psi.PsiCell
import com.intellij.extapi.psi.PsiFileBase
import com.intellij.lang.Language
import com.intellij.psi.FileViewProvider

/**
 * A notebook's text as PSI: its children are the cells, in text order.
 */
abstract class NotebookPsiFile(viewProvider: FileViewProvider, language: Language) : PsiFileBase(viewProvider, language) {
  val cells: List<PsiCell>
    get() = children.filterIsInstance<PsiCell>()
}
