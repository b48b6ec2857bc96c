package com.intellij.bigdatatools.zeppelin.notebook.interpreter

import com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported.InterpreterSupportEx
import com.intellij.lang.Language

/**
 * The interpreters supported in the editor (the interpreterSupport extensions).
 */
object ZeppelinInterpreters {
  val supports: List<InterpreterSupportEx>
    get() = InterpreterSupportEx.EP_NAME.extensionList

  val languages: Set<Language>
    get() = supports.map { it.language }.toSet()
}
