/*
 * Sends both error and normal messages to standard output through println, with no difference
 * between them.
 */
package com.intellij.bigdatatools.zeppelin.idea.toolwindow

import com.intellij.bigdatatools.zeppelin.utils.ZeppelinOutput

class TextLogger : ZeppelinOutput {
  override fun printError(msg: String) {
    println(msg)
  }

  override fun printMessage(msg: String) {
    println(msg)
  }
}
