/*
 * A ZeppelinException subtype with a message and an optional cause.
 */
package com.intellij.bigdatatools.zeppelin.models

class ParseException(message: String?, cause: Throwable? = null) : ZeppelinException(message, cause)
