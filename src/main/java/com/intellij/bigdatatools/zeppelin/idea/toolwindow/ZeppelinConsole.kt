/*
 * Implements the Zeppelin output interface on top of an IDE console view, printing each message as
 * its own line and marking errors with the console's error content type.
 */
package com.intellij.bigdatatools.zeppelin.idea.toolwindow

import com.intellij.bigdatatools.zeppelin.utils.ZeppelinOutput
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project

open class ZeppelinConsole(project: Project) :
    ConsoleViewImpl(project, true), ZeppelinOutput, DumbAware {

  override fun printError(msg: String) {
    print(msg + "\n", ConsoleViewContentType.ERROR_OUTPUT)
  }

  override fun printMessage(msg: String) {
    print(msg + "\n", ConsoleViewContentType.NORMAL_OUTPUT)
  }
}
