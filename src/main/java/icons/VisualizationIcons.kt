package icons

import java.awt.image.BufferedImage
import javax.swing.Icon
import javax.swing.ImageIcon

/**
 * The chart kinds' icons, blank placeholders of the toolbar's 16 px size.
 */
object VisualizationIcons {
  private fun blank(): Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))

  val LINE_CHART = blank()
  val SCATTER_CHART = blank()
  val BAR_CHART = blank()
  val PIE_CHART = blank()
  val AREA_CHART = blank()
  val BUBBLE_CHART = blank()
  val STOCK_CHART = blank()
  val AREA_RANGE_CHART = blank()
  val HEATMAP_CHART = blank()
}
