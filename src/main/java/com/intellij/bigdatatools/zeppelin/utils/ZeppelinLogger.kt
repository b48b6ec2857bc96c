package com.intellij.bigdatatools.zeppelin.utils

import com.intellij.bigdatatools.zeppelin.idea.toolwindow.TextLogger

/**
 * The Zeppelin log: goes to the tool window's console once it exists, to standard output before.
 */
object ZeppelinLogger {
  @Volatile
  var output: ZeppelinOutput = TextLogger()

  fun printSuccess(msg: String) = output.printMessage(msg)

  fun printMessage(msg: String) = output.printMessage(msg)

  fun printError(msg: String) = output.printError(msg)

  fun printError(msg: String, e: Throwable?) = output.printError(if (e == null) msg else "$msg: ${e.message ?: e.javaClass.simpleName}")
}
