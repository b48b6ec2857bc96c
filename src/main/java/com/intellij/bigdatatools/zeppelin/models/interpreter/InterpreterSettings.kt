package com.intellij.bigdatatools.zeppelin.models.interpreter

/**
 * One interpreter setting as /api/interpreter/setting lists it; interpreterGroup keeps the raw maps
 * (name, defaultInterpreter, editor.language).
 */
data class InterpreterSettings(val id: String,
                               val name: String,
                               val group: String,
                               val dependencies: List<ZepDependency> = emptyList(),
                               val interpreterGroup: List<Any> = emptyList(),
                               val properties: Any? = null,
                               val option: Any? = null)
