/*
 * Template element type for shell paragraphs, built on the Zeppelin base type with the shell
 * source token. The template content is parsed as shell.
 */
package com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported.bash

import com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported.ZeppelinTemplateDataElementType
import com.intellij.lang.Language
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider
import com.intellij.sh.ShLanguage

class ZeppelinBashTemplate
  : ZeppelinTemplateDataElementType("ZEPPELIN_BASH_TEMPLATE", BashTypes.source) {
  // Returns the Sh language for any view provider, including null.
  override fun getTemplateFileLanguage(viewProvider: TemplateLanguageFileViewProvider?): Language {
    return ShLanguage.INSTANCE
  }
}
