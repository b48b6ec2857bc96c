/*
 * Strip with a label and a toolbar of chart-type buttons. Pressing a button passes that button's
 * name string to onClick, and does nothing while onClick is null.
 */
package com.intellij.bigdatatools.visualization.charts.settings

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.ui.IdeBorderFactory
import com.intellij.ui.SideBorder
import icons.VisualizationIcons
import java.awt.BorderLayout
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

class AddSeriesPanel : JPanel() {
  /**
   * Read only when an action fires, so it can be set or replaced after construction.
   */
  var onClick: ((String) -> Unit)? = null

  private fun createActionToolBar(): JComponent {
    val group = DefaultActionGroup()
    // Each name serves as the button text, its description and the value handed to onClick, so
    // renaming one changes what listeners receive.
    val namesAndIcons = arrayOf(
      "Line" to VisualizationIcons.LINE_CHART,
      "Scatter" to VisualizationIcons.SCATTER_CHART,
      "Bar" to VisualizationIcons.BAR_CHART,
      "Pie" to VisualizationIcons.PIE_CHART,
      "Area" to VisualizationIcons.AREA_CHART,
      "Bubble" to VisualizationIcons.BUBBLE_CHART,
      "Stock" to VisualizationIcons.STOCK_CHART,
      "AreaRange" to VisualizationIcons.AREA_RANGE_CHART,
      "Heatmap" to VisualizationIcons.HEATMAP_CHART
    )

    namesAndIcons.forEach { nameAndIcon ->
      object : AnAction(nameAndIcon.first, nameAndIcon.first, nameAndIcon.second) {
        override fun actionPerformed(e: AnActionEvent) {
          onClick?.invoke(nameAndIcon.first)
        }
      }.also { group.add(it) }
    }

    val toolbar: ActionToolbar =
      ActionManager.getInstance().createActionToolbar("unknown", group, true)
    return toolbar.component
  }

  init {
    layout = BoxLayout(this, BoxLayout.X_AXIS)
    border = IdeBorderFactory.createBorder(SideBorder.BOTTOM)

    // BoxLayout ignores these BorderLayout constraints, so the label sits left of the toolbar only
    // because it is added first.
    add(JLabel("Add new series: "), BorderLayout.BEFORE_LINE_BEGINS)
    add(createActionToolBar(), BorderLayout.CENTER)
  }
}
