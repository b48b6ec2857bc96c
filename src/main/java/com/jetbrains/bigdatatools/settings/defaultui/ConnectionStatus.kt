/*
 * Defines how a connection test result is shown: color, texts and optional icon.
 */
package com.jetbrains.bigdatatools.settings.defaultui

import java.awt.Color
import javax.swing.Icon

interface ConnectionStatus {
  val color: Color
  val shortDescription: String
  val fullDescription: String?
  val icon: Icon?
}
