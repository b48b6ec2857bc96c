/*
 * Holds one indexed piece of a paragraph's output, tied to its note and paragraph, typed TEXT
 * unless given.
 */
package com.intellij.bigdatatools.zeppelin.models.notebook

data class ParagraphOutput(val data: String,
                           val index: Int,
                           val noteId: String,
                           val paragraphId: String,
                           val type: InterpreterResultType = InterpreterResultType.TEXT)
