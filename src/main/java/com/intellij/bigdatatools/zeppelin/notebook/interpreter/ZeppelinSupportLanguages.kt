/*
 * Lists the interpreter languages that have their own element types and derives lookup tables from
 * that list. Its order decides which entry forLanguage returns first.
 */
package com.intellij.bigdatatools.zeppelin.notebook.interpreter

import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookCellType
import com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported.bash.BashTypes
import com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported.database.hive.HiveElementTypes
import com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported.database.sparksql.SparkSqlElementTypes
import com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported.markdown.MarkdownElementTypes
import com.intellij.psi.tree.IElementType

/**
 * The interpreter languages whose paragraphs get element types of their own, by the language names markers resolve to.
 */
object ZeppelinSupportLanguages {
  val types: List<InterpreterTypes> = listOf(MarkdownElementTypes, BashTypes, SparkSqlElementTypes, HiveElementTypes)

  /**
   * Maps each language's marker type to its source type; the highlighter uses it to type the text
   * after a marker.
   */
  val markerToSources: Map<IElementType, IElementType> = types.associate { it.marker to it.source }

  val CELL_TYPES: List<NotebookCellType> = types.map { it.cellType }

  /**
   * Null when no entry's id matches.
   */
  fun forLanguage(language: String?): InterpreterTypes? = types.firstOrNull { it.id == language }
}
