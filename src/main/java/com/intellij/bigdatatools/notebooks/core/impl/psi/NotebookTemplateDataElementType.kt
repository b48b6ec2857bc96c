package com.intellij.bigdatatools.notebooks.core.impl.psi

import com.intellij.lang.Language
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider
import com.intellij.psi.tree.IElementType

/**
 * The part of a notebook written in another language: the text of the cell sources of the given type.
 */
abstract class NotebookTemplateDataElementType(debugName: String, language: Language, val sourceElementType: IElementType) :
  IElementType(debugName, language) {
  abstract fun getTemplateFileLanguage(viewProvider: TemplateLanguageFileViewProvider?): Language
}
