/*
 * Hides PSI syntax error highlights in SQL files that are views of Zeppelin notebooks, and leaves
 * all other errors visible.
 */
package com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported.database

import com.intellij.bigdatatools.zeppelin.notebook.parser.ZeppelinFileViewProvider
import com.intellij.codeInsight.highlighting.HighlightErrorFilter
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiFile
import com.intellij.sql.psi.SqlFile

class ZeppelinSqlErrorFilter : HighlightErrorFilter() {
  override fun shouldHighlightErrorElement(element: PsiErrorElement): Boolean {
    val containingFile: PsiFile? = element.containingFile
    // Returns false only when both checks hold. For example, an error in a SqlFile under
    // ZeppelinFileViewProvider is hidden. A null containing file is not a SqlFile, so its error
    // stays highlighted.
    return containingFile !is SqlFile || containingFile.viewProvider !is ZeppelinFileViewProvider
  }
}
