/*
 * Represents a failed connection test as a status with an error icon and color.
 */
package com.jetbrains.bigdatatools.settings.defaultui

import com.intellij.icons.AllIcons
import com.intellij.ui.JBColor
import com.intellij.util.ui.UIUtil
import java.awt.Color
import javax.swing.Icon

data class ConnectionError(override val fullDescription: String?,
                           override val shortDescription: String = "Error") : ConnectionStatus {
  /**
   * Uses the theme's named error color, falling back to the tooltip foreground when the theme
   * lacks it.
   */
  override val color: Color = JBColor.namedColor("Notification.ToolWindow.errorForeground", UIUtil.getToolTipForeground())
  override val icon: Icon? = AllIcons.General.NotificationError
}
