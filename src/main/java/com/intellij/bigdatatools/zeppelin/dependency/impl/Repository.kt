package com.intellij.bigdatatools.zeppelin.dependency.impl

/**
 * A Maven repository of the server's interpreters (/api/interpreter/repository).
 */
data class Repository(val id: String, val url: String, val snapshot: Boolean?)
