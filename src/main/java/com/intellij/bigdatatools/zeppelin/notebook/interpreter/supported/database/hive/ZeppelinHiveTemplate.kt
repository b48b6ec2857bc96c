/*
 * Template element type for Hive paragraphs. It joins a fixed debug name with the Hive source
 * token, and its template content is parsed in the Hive dialect.
 */
package com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported.database.hive

import com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported.ZeppelinTemplateDataElementType
import com.intellij.lang.Language
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider
import com.intellij.sql.dialects.hive.HiveDialect

class ZeppelinHiveTemplate : ZeppelinTemplateDataElementType("ZEPPELIN_HIVE_TEMPLATE", HiveElementTypes.source) {
  /**
   * Returns HiveDialect whatever view provider is passed, null included.
   */
  override fun getTemplateFileLanguage(viewProvider: TemplateLanguageFileViewProvider?): Language {
    return HiveDialect.INSTANCE
  }
}
