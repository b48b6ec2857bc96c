/*
 * Gives every toolbar and file icon a blank 16×16 image.
 */
package com.intellij.bigdatatools.zeppelin.constants

import java.awt.image.BufferedImage
import javax.swing.Icon
import javax.swing.ImageIcon

/**
 * Blank placeholders of the Zeppelin icons.
 */
object ZeppelinIcons {
  val ZEPPELIN_FILE: Icon = blank()
  val TRASH_ICON: Icon = blank()
  val ZEPPELIN_SETTINGS: Icon = blank()
  val REFRESH_CONNECTION: Icon = blank()
  val INTERPRETER_BINDINGS: Icon = blank()
  val STOP_EXECUTION: Icon = blank()
  val RUN_ALL: Icon = blank()
  val CLEAR_OUTPUTS: Icon = blank()
  val INSERT_ROW_ABOVE: Icon = blank()
  val INSERT_ROW_BELOW: Icon = blank()

  /**
   * Each call builds a new image; a fresh ARGB buffer is all zero, so the icon is fully
   * transparent.
   */
  private fun blank(): Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
}
