package com.intellij.bigdatatools.zeppelin.models.interpreter

/**
 * A note's interpreter binding: the setting id and name, whether it is selected and its interpreters.
 */
data class Interpreter(val id: String,
                       val name: String,
                       val selected: Boolean,
                       val interpreters: List<InterpreterInfo> = emptyList())

data class InterpreterInfo(val name: String)
