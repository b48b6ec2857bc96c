/*
 * Defines an element type for Spark SQL paragraph source in a Zeppelin notebook, and reports the
 * Spark SQL dialect as the language of its template file.
 */
package com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported.database.sparksql

import com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported.ZeppelinTemplateDataElementType
import com.intellij.lang.Language
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider
import com.intellij.sql.dialects.spark.SparkDialect

internal class ZeppelinSqlTemplate : ZeppelinTemplateDataElementType("ZEPPELIN_SQL_TEMPLATE", SparkSqlElementTypes.source) {
  /**
   * The view provider argument is ignored, so every file is given the SparkDialect language.
   */
  override fun getTemplateFileLanguage(viewProvider: TemplateLanguageFileViewProvider?): Language = SparkDialect.INSTANCE
}
