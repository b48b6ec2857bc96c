/*
 * A single shared status with gray color, empty short text and no icon.
 */
package com.jetbrains.bigdatatools.settings.defaultui

import java.awt.Color
import javax.swing.Icon

object EmptyStatus : ConnectionStatus {
  override val color: Color = Color.GRAY
  override val shortDescription: String = ""
  /**
   * The private setter stops outside code from setting these, and nothing here does, so they stay
   * null.
   */
  override var fullDescription: String? = null
    private set
  override var icon: Icon? = null
    private set
}
