/*
 * Open Exception base with a message and an optional cause, which ParseException extends.
 */
package com.intellij.bigdatatools.zeppelin.models

open class ZeppelinException(message: String?, cause: Throwable? = null) : Exception(message, cause)
