package com.intellij.bigdatatools.visualization.charts.core.series

import com.intellij.bigdatatools.visualization.charts.core.ChartComponent
import java.awt.Color
import kotlin.math.max
import kotlin.math.min

/**
 * A named series painted inside the plot area. multiColor series paint each point in its own
 * colour, so the legend shows no mark for them.
 */
abstract class DataSeries(val name: String) : ChartComponent() {
  open var color: Color = Color(124, 181, 236)

  open val multiColor: Boolean = false

  /**
   * True when the span between a and b, in either order, shares at least one value with range.
   */
  protected fun isOverlaps(range: ClosedRange<Double>, a: Double, b: Double): Boolean =
    max(a, b) >= range.start && min(a, b) <= range.endInclusive
}
