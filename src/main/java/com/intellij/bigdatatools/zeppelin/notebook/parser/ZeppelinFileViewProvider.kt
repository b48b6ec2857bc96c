/*
 * A file view provider whose base, template-data and only language are all ZeppelinLanguage. It
 * therefore yields one PSI tree per note, in that language.
 */
package com.intellij.bigdatatools.zeppelin.notebook.parser

import com.intellij.bigdatatools.zeppelin.language.ZeppelinLanguage
import com.intellij.lang.Language
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.MultiplePsiFilesPerDocumentFileViewProvider
import com.intellij.psi.PsiManager
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider

/**
 * A note's text, in the Zeppelin language; its paragraphs' sources are in the interpreters' languages.
 */
class ZeppelinFileViewProvider(manager: PsiManager, file: VirtualFile, eventSystemEnabled: Boolean) :
  MultiplePsiFilesPerDocumentFileViewProvider(manager, file, eventSystemEnabled), TemplateLanguageFileViewProvider {
  override fun getBaseLanguage(): Language = ZeppelinLanguage

  override fun getLanguages(): Set<Language> = setOf(ZeppelinLanguage)

  override fun getTemplateDataLanguage(): Language = ZeppelinLanguage

  /**
   * The copy is created with events disabled.
   */
  override fun cloneInner(fileCopy: VirtualFile): MultiplePsiFilesPerDocumentFileViewProvider =
    ZeppelinFileViewProvider(manager, fileCopy, false)
}
