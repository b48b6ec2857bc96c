package com.intellij.bigdatatools.zeppelin.language

import com.intellij.lang.Language

/**
 * The language of Zeppelin notes as text: paragraphs, each after its interpreter marker line.
 */
object ZeppelinLanguage : Language("Zeppelin")
