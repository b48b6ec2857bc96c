package com.intellij.bigdatatools.zeppelin.statistics

import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebook

/**
 * The values the usage events may carry: known names, or a hash in place of what identifies user data.
 */
object WhiteLists {
  fun changedField(fields: Set<String>): String = fields.sorted().joinToString(",")

  fun cellInterpreterCode(cell: ZeppelinCell): String = cell.interpreterCode.ifEmpty { "default" }

  fun cellNoteId(cell: ZeppelinCell): String = ((cell.note as? ZeppelinNotebook)?.id ?: "").hashCode().toString()
}
