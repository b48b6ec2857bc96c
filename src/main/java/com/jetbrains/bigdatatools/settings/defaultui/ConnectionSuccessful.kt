/*
 * Represents a successful connection test as a status with a check-mark icon.
 */
package com.jetbrains.bigdatatools.settings.defaultui

import com.intellij.icons.AllIcons
import com.intellij.ui.JBColor
import com.intellij.util.ui.UIUtil
import java.awt.Color
import javax.swing.Icon

data class ConnectionSuccessful(override val fullDescription: String?,
                                override val shortDescription: String = "Success") : ConnectionStatus {
  /**
   * Darcula uses plain green, while other themes get green darkened twice.
   */
  override val color: Color = if (UIUtil.isUnderDarcula()) JBColor.GREEN else JBColor.GREEN.darker().darker()
  override val icon: Icon? = AllIcons.General.InspectionsOK
}
