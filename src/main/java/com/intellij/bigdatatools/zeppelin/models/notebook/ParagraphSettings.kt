/*
 * Holds a paragraph's params and forms as string-keyed maps, empty by default.
 */
package com.intellij.bigdatatools.zeppelin.models.notebook

data class ParagraphSettings(val params: Map<String, Any> = HashMap(),
                             val forms: Map<String, Any> = HashMap())
