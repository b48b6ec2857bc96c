/*
 * A sink for log lines, with errors kept apart from messages.
 */
package com.intellij.bigdatatools.zeppelin.utils

interface ZeppelinOutput {
  fun printError(msg: String)

  fun printMessage(msg: String)
}
