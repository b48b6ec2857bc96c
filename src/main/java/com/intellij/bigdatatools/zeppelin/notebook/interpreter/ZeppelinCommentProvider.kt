/*
 * Chooses the line commenter inside Zeppelin PSI files, where paragraphs mix languages. canProcess
 * limits the provider to ZeppelinPsiFile, and getLineCommenter asks the platform registry for the
 * commenter of the line's language.
 */
package com.intellij.bigdatatools.zeppelin.notebook.interpreter

import com.intellij.bigdatatools.zeppelin.psi.ZeppelinPsiFile
import com.intellij.lang.Commenter
import com.intellij.lang.Language
import com.intellij.lang.LanguageCommenters
import com.intellij.openapi.editor.Editor
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiFile
import com.intellij.psi.templateLanguages.MultipleLangCommentProvider

class ZeppelinCommentProvider : MultipleLangCommentProvider {
  override fun getLineCommenter(file: PsiFile?,
                                editor: Editor?,
                                lineStartLanguage: Language?,
                                lineEndLanguage: Language?): Commenter? {
    // Only when both the start and end languages belong to ZeppelinInterpreters.languages is a
    // commenter looked up, using the start language; any other line gets null.
    if (lineStartLanguage in ZeppelinInterpreters.languages && lineEndLanguage in ZeppelinInterpreters.languages) {
      return LanguageCommenters.INSTANCE.forLanguage(lineStartLanguage!!)
    }
    return null
  }

  override fun canProcess(file: PsiFile?, viewProvider: FileViewProvider?): Boolean {
    return file is ZeppelinPsiFile
  }
}
