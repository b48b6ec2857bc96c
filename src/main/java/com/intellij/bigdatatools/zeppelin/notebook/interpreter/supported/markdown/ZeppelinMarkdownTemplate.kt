/*
 * Defines an element type for markdown paragraph source, using the source type from
 * MarkdownElementTypes, and reports Markdown as the language of its template file.
 */
package com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported.markdown

import com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported.ZeppelinTemplateDataElementType
import com.intellij.lang.Language
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider
import org.intellij.plugins.markdown.lang.MarkdownLanguage

internal class ZeppelinMarkdownTemplate : ZeppelinTemplateDataElementType("ZEPPELIN_MARKDOWN_TEMPLATE", MarkdownElementTypes.source) {
  /**
   * The view provider is ignored, so the language is Markdown for every file.
   */
  override fun getTemplateFileLanguage(viewProvider: TemplateLanguageFileViewProvider?): Language = MarkdownLanguage.INSTANCE
}
