/*
 * Loads the minimap icon from its classpath PNG when the object initializes.
 */
package org.intellij.minimap

import javax.swing.Icon
import javax.swing.ImageIcon

object MiniMapIcons {
  /** A blank placeholder image. */
  val MINIMAP: Icon = ImageIcon(MiniMapIcons::class.java.getResource("/org/intellij/minimap/minimap.png"))
}
