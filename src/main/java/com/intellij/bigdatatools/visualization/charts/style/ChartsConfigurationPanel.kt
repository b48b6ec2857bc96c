/*
 * Builds a chart style settings component: a list of category names on the left switches a card
 * panel of editors on the right, with a fixed sample bar chart underneath. The editor widgets are
 * public fields created with the object. The init block first calls initFromSettings to copy
 * stored colors, sizes and offsets from ChartsConfig into those editors, then builds every card,
 * so every editor and plotColors exist before any card is laid out. Each card method places
 * label/editor pairs in a two-column GridBagLayout and closes with a vertical glue row. The
 * finished component is exposed through panel, and isModified always reports true.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.bigdatatools.visualization.charts.core.Chart
import com.intellij.bigdatatools.visualization.charts.core.ChartComponent
import com.intellij.bigdatatools.visualization.charts.core.axes.CategoriesAxis
import com.intellij.bigdatatools.visualization.charts.core.axes.NumericAxis
import com.intellij.bigdatatools.visualization.charts.core.grids.Grid
import com.intellij.bigdatatools.visualization.charts.core.legends.Legend
import com.intellij.bigdatatools.visualization.charts.core.overlays.BarSeriesOverlay
import com.intellij.bigdatatools.visualization.charts.core.series.BarSeries
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.core.titles.AxisTitle
import com.intellij.bigdatatools.visualization.charts.core.titles.ChartTitle
import com.intellij.openapi.ui.ComboBox
import com.intellij.ui.ColorPanel
import com.intellij.ui.FontComboBox
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.TitledSeparator
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBList
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.scale.JBUIScale
import com.jetbrains.bigdatatools.data.dataframe.columns.IntColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.StringColumn
import com.jetbrains.bigdatatools.ui.SimpleLabeledComponent

import java.awt.BorderLayout
import java.awt.CardLayout
import java.awt.Color
import java.awt.Dimension
import java.awt.FlowLayout
import java.awt.GridBagConstraints
import java.awt.GridBagLayout

import javax.swing.Box
import javax.swing.DefaultListCellRenderer
import javax.swing.DefaultListModel
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JTextField

class ChartsConfigurationPanel {
  /**
   * Placed across both columns of the Font card; initFromSettings does not set it, so it starts
   * unchecked.
   */
  val defaultFont = JBCheckBox("Use default font from Appearance")
  val fontName = FontComboBox()

  val backgroundColor = ColorPanel()
  val axesPosition = ComboBox(AxesPosition.values())
  val axesLineColor = ColorPanel()
  /**
   * initFromSettings disables this field and gives it no text, as it also does for gridLineWidth.
   */
  val axesLineWidth = JTextField()
  val axesTickLength = JTextField()
  val axesFontColor = ColorPanel()
  /**
   * Editable, so a size outside the sixteen presets in defaultFontSizes can be typed; every font
   * size combo starts from the same preset array.
   */
  val axesFontSize = ComboBox(defaultFontSizes).apply { isEditable = true }
  val axesTextOffset = JTextField()
  val gridColor = ColorPanel()
  val gridLineWidth = JTextField()
  val legendFontColor = ColorPanel()
  val legendFontSize = ComboBox(defaultFontSizes).apply { isEditable = true }
  val legendPosition = ComboBox(ChartComponent.Position.values())
  val legendOrientation = ComboBox(LegendOrientation.values())
  val hintBackColor = ColorPanel()
  val hintFontSize = ComboBox(defaultFontSizes).apply { isEditable = true }
  val hintFontColor = ColorPanel()
  val axesTitleFontColor = ColorPanel()
  val axesTitleFontSize = ComboBox(defaultFontSizes).apply { isEditable = true }
  val axesTitlePosition = ComboBox(ChartComponent.Position.values())
  /**
   * Offers 0, 90 and -90 from defaultFontRotations; editable so other angles can be typed.
   */
  val axesTitleRotation = ComboBox(defaultFontRotations).apply { isEditable = true }
  val chartTitleFontColor = ColorPanel()
  val chartTitleFontSize = ComboBox(defaultFontSizes).apply { isEditable = true }
  val chartTitlePosition = ComboBox(ChartComponent.Position.values())
  val chartTitleRotation = ComboBox(defaultFontRotations).apply { isEditable = true }

  /**
   * Assigned only in initFromSettings, one panel per stored plot color. Reading it before that
   * call throws UninitializedPropertyAccessException, which is why init calls initFromSettings
   * before the Plots card is built.
   */
  lateinit var plotColors: Array<ColorPanel>

  /**
   * Root component holding the scheme row, the splitter and the demo chart; a val, so it is
   * assigned exactly once, at the end of init.
   */
  val panel: JComponent

  /**
   * Choices for the Position combo on the Axes card; the combo starts on the first entry, since
   * initFromSettings never selects one.
   */
  enum class AxesPosition {
    TopLeft, TopRight, BottomLeft, BottomRight
  }

  enum class LegendOrientation {
    Horizontal, Vertical
  }

  /**
   * Row 0 holds the checkbox across both columns. Row 1 holds the Font label and the font combo,
   * whose weightx of 1 lets it take all extra width.
   */
  private fun createFontPanel(): JPanel {
    val panel = JPanel(GridBagLayout())
    val constraints = GridBagConstraints().apply { gridx = 0; gridy = 0 }
    constraints.anchor = GridBagConstraints.LINE_START
    constraints.gridwidth = 2
    panel.add(defaultFont, constraints)
    constraints.gridwidth = 1
    constraints.gridy++
    panel.add(JLabel("Font:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(fontName, constraints)

    // The glue row has weighty 1, so it takes all spare height and keeps the rows above packed at
    // the top of the card instead of centered; every card method ends this way.
    constraints.fill = GridBagConstraints.VERTICAL
    constraints.gridx = 0
    constraints.gridy++
    constraints.weighty = 1.0
    constraints.weightx = 1.0
    constraints.gridwidth = 2
    panel.add(Box.createVerticalGlue(), constraints)
    return panel
  }

  /**
   * Four label/editor rows on a reused GridBagConstraints. For each label the code resets gridx to
   * 0, fill to NONE and weightx to 0. For the editor it moves to column 1 with horizontal fill and
   * weightx 1. GridBagLayout copies the constraints on add, so changing the object afterwards does
   * not move components already added.
   */
  private fun getChartTitlePanel(): JPanel {
    val panel = JPanel(GridBagLayout())
    val constraints = GridBagConstraints().apply { gridx = 0; gridy = 0 }
    constraints.anchor = GridBagConstraints.LINE_START
    constraints.weightx = 0.0
    panel.add(JLabel("Text color:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(chartTitleFontColor, constraints)
    // Clearing fill here keeps the next label at its natural width instead of stretching it like
    // the editor before it.
    constraints.fill = GridBagConstraints.NONE
    constraints.gridx = 0
    constraints.gridy++
    constraints.weightx = 0.0
    panel.add(JLabel("Font size:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(chartTitleFontSize, constraints)
    constraints.fill = GridBagConstraints.NONE
    constraints.gridx = 0
    constraints.gridy++
    constraints.weightx = 0.0
    panel.add(JLabel("Position:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(chartTitlePosition, constraints)
    constraints.fill = GridBagConstraints.NONE
    constraints.gridx = 0
    constraints.gridy++
    constraints.weightx = 0.0
    panel.add(JLabel("Rotation:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(chartTitleRotation, constraints)

    constraints.fill = GridBagConstraints.VERTICAL
    constraints.gridy++
    constraints.gridx = 0
    constraints.weighty = 1.0
    constraints.weightx = 1.0
    constraints.gridwidth = 2
    panel.add(Box.createVerticalGlue(), constraints)
    return panel
  }

  /**
   * Same four-row pattern as the chart title card, wired to the axes title editors.
   */
  private fun getAxesTitlePanel(): JPanel {
    val panel = JPanel(GridBagLayout())
    val constraints = GridBagConstraints().apply { gridx = 0; gridy = 0 }
    constraints.anchor = GridBagConstraints.LINE_START
    constraints.weightx = 0.0
    panel.add(JLabel("Color:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(axesTitleFontColor, constraints)
    constraints.fill = GridBagConstraints.NONE
    constraints.gridx = 0
    constraints.gridy++
    constraints.weightx = 0.0
    panel.add(JLabel("Size:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(axesTitleFontSize, constraints)
    constraints.fill = GridBagConstraints.NONE
    constraints.gridx = 0
    constraints.gridy++
    constraints.weightx = 0.0
    panel.add(JLabel("Position:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(axesTitlePosition, constraints)
    constraints.fill = GridBagConstraints.NONE
    constraints.gridx = 0
    constraints.gridy++
    constraints.weightx = 0.0
    panel.add(JLabel("Rotation:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(axesTitleRotation, constraints)

    constraints.fill = GridBagConstraints.VERTICAL
    constraints.gridy++
    constraints.gridx = 0
    constraints.weighty = 1.0
    constraints.weightx = 1.0
    constraints.gridwidth = 2
    panel.add(Box.createVerticalGlue(), constraints)
    return panel
  }

  /**
   * Two sections divided by TitledSeparators. Row 0 is the lines separator and rows 1–4 hold
   * position, color, line width and tick length. Row 5 is the labels separator, rows 6–8 hold
   * color, font size and text offset, and row 9 is the glue.
   */
  private fun getAxesPanel(): JPanel {
    val panel = JPanel(GridBagLayout())
    val constraints = GridBagConstraints().apply { gridx = 0; gridy = 0 }
    constraints.anchor = GridBagConstraints.LINE_START
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.weightx = 1.0
    // The separator spans both columns with horizontal fill and weightx 1, so its line runs across
    // the full card width.
    constraints.gridwidth = 2
    panel.add(TitledSeparator("Axes lines"), constraints)
    // Back to single cells with no extra width for the Position label in row 1.
    constraints.weightx = 0.0
    constraints.gridy++
    constraints.gridwidth = 1
    panel.add(JLabel("Position:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(axesPosition, constraints)
    constraints.fill = GridBagConstraints.NONE
    constraints.gridx = 0
    constraints.gridy++
    constraints.weightx = 0.0
    panel.add(JLabel("Color:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(axesLineColor, constraints)
    constraints.fill = GridBagConstraints.NONE
    constraints.gridx = 0
    constraints.gridy++
    constraints.weightx = 0.0
    panel.add(JLabel("Line width:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    // The text field is passed to SimpleLabeledComponent.create with "px" and "East", and the
    // result is added. The field itself stays reachable through axesLineWidth.
    panel.add(SimpleLabeledComponent.create(axesLineWidth, "px", "East"), constraints)
    constraints.fill = GridBagConstraints.NONE
    constraints.gridx = 0
    constraints.gridy++
    constraints.weightx = 0.0
    panel.add(JLabel("Tick length:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(SimpleLabeledComponent.create(axesTickLength, "px", "East"), constraints)
    // Second separator row: returns to column 0, spans both columns and stretches horizontally,
    // like the first separator.
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx = 0
    constraints.weightx = 1.0
    constraints.gridwidth = 2
    constraints.gridy++
    panel.add(TitledSeparator("Axes labels"), constraints)
    constraints.fill = GridBagConstraints.NONE
    constraints.gridx = 0
    constraints.gridy++
    constraints.weightx = 0.0
    panel.add(JLabel("Color:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(axesFontColor, constraints)
    constraints.fill = GridBagConstraints.NONE
    constraints.gridx = 0
    constraints.gridy++
    constraints.weightx = 0.0
    panel.add(JLabel("Font size:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(axesFontSize, constraints)
    constraints.fill = GridBagConstraints.NONE
    constraints.gridx = 0
    constraints.gridy++
    constraints.weightx = 0.0
    panel.add(JLabel("Text offset:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(SimpleLabeledComponent.create(axesTextOffset, "px", "East"), constraints)

    constraints.fill = GridBagConstraints.VERTICAL
    constraints.gridy++
    constraints.gridx = 0
    constraints.weighty = 1.0
    constraints.weightx = 1.0
    constraints.gridwidth = 2
    panel.add(Box.createVerticalGlue(), constraints)
    return panel
  }

  /**
   * Two rows, color and line width, then the glue row at row 2.
   */
  private fun getGridPanel(): JPanel {
    val panel = JPanel(GridBagLayout())
    val constraints = GridBagConstraints().apply { gridx = 0; gridy = 0 }
    constraints.anchor = GridBagConstraints.LINE_START
    constraints.weightx = 0.0
    panel.add(JLabel("Grid color:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(gridColor, constraints)
    constraints.fill = GridBagConstraints.NONE
    constraints.gridx = 0
    constraints.gridy++
    constraints.weightx = 0.0
    panel.add(JLabel("Line width:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(SimpleLabeledComponent.create(gridLineWidth, "px", "East"), constraints)

    constraints.fill = GridBagConstraints.VERTICAL
    constraints.gridy++
    constraints.gridx = 0
    constraints.weighty = 1.0
    constraints.weightx = 1.0
    constraints.gridwidth = 2
    panel.add(Box.createVerticalGlue(), constraints)
    return panel
  }

  /**
   * Four rows, color, font size, position and orientation, then the glue row at row 4.
   */
  private fun getLegendPanel(): JPanel {
    val panel = JPanel(GridBagLayout())
    val constraints = GridBagConstraints().apply { gridx = 0; gridy = 0 }
    constraints.anchor = GridBagConstraints.LINE_START
    constraints.weightx = 0.0
    panel.add(JLabel("Color:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(legendFontColor, constraints)
    constraints.fill = GridBagConstraints.NONE
    constraints.gridx = 0
    constraints.gridy++
    constraints.weightx = 0.0
    panel.add(JLabel("Font size:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(legendFontSize, constraints)
    constraints.fill = GridBagConstraints.NONE
    constraints.gridx = 0
    constraints.gridy++
    constraints.weightx = 0.0
    panel.add(JLabel("Position:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(legendPosition, constraints)
    constraints.fill = GridBagConstraints.NONE
    constraints.gridx = 0
    constraints.gridy++
    constraints.weightx = 0.0
    panel.add(JLabel("Orientation:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(legendOrientation, constraints)

    constraints.fill = GridBagConstraints.VERTICAL
    constraints.gridy++
    constraints.gridx = 0
    constraints.weighty = 1.0
    constraints.weightx = 1.0
    constraints.gridwidth = 2
    panel.add(Box.createVerticalGlue(), constraints)
    return panel
  }

  /**
   * Three rows, font color, background and font size, then the glue row at row 3.
   */
  private fun getHintPanel(): JPanel {
    val panel = JPanel(GridBagLayout())
    val constraints = GridBagConstraints().apply { gridx = 0; gridy = 0 }
    constraints.anchor = GridBagConstraints.LINE_START
    constraints.weightx = 0.0
    panel.add(JLabel("Font color:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(hintFontColor, constraints)
    constraints.fill = GridBagConstraints.NONE
    constraints.gridx = 0
    constraints.gridy++
    constraints.weightx = 0.0
    panel.add(JLabel("Background:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(hintBackColor, constraints)
    constraints.fill = GridBagConstraints.NONE
    constraints.gridx = 0
    constraints.gridy++
    constraints.weightx = 0.0
    panel.add(JLabel("Font size:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(hintFontSize, constraints)

    constraints.fill = GridBagConstraints.VERTICAL
    constraints.gridy++
    constraints.gridx = 0
    constraints.weighty = 1.0
    constraints.weightx = 1.0
    constraints.gridwidth = 2
    panel.add(Box.createVerticalGlue(), constraints)
    return panel
  }

  /**
   * One row per entry of plotColors, labelled from zero. With three colors the rows are 0 to 2,
   * labelled "Color #0" to "Color #2", and the glue goes to row 3. With an empty array only the
   * glue row is added. initFromSettings must have run first.
   */
  private fun getPlotsPanel(): JPanel {
    val panel = JPanel(GridBagLayout())
    // No starting cell is preset here, since every loop pass sets gridx and gridy itself.
    val constraints = GridBagConstraints()
    constraints.anchor = GridBagConstraints.LINE_START
    plotColors.withIndex().forEach {
      constraints.gridx = 0
      constraints.weightx = 0.0
      constraints.fill = GridBagConstraints.NONE
      constraints.gridy = it.index
      panel.add(JLabel("Color #${it.index}:"), constraints)
      constraints.fill = GridBagConstraints.HORIZONTAL
      constraints.gridx++
      constraints.weightx = 1.0
      // Adds the ColorPanel held in the array itself, so this card shows the panels that were in
      // plotColors when the card was built.
      panel.add(it.value, constraints)
    }

    constraints.fill = GridBagConstraints.VERTICAL
    // The glue goes to the first row after the last color, whatever the array length.
    constraints.gridy = plotColors.size
    constraints.gridx = 0
    constraints.weighty = 1.0
    constraints.weightx = 1.0
    constraints.gridwidth = 2
    panel.add(Box.createVerticalGlue(), constraints)
    return panel
  }

  /**
   * A single row for the background color, then the glue at row 1.
   */
  private fun getBackgroundPanel(): JPanel {
    val panel = JPanel(GridBagLayout())
    val constraints = GridBagConstraints().apply { gridx = 0; gridy = 0 }
    constraints.anchor = GridBagConstraints.LINE_START
    constraints.weightx = 0.0
    panel.add(JLabel("Background:"), constraints)
    constraints.fill = GridBagConstraints.HORIZONTAL
    constraints.gridx++
    constraints.weightx = 1.0
    panel.add(backgroundColor, constraints)

    constraints.fill = GridBagConstraints.VERTICAL
    constraints.gridy++
    constraints.gridx = 0
    constraints.weighty = 1.0
    constraints.weightx = 1.0
    constraints.gridwidth = 2
    panel.add(Box.createVerticalGlue(), constraints)
    return panel
  }

  /**
   * Copies stored values from the ChartsConfig instance into the editors. Colors are stored as
   * ints and wrapped with Color(int), which reads the low 24 bits as RGB and makes the color
   * opaque; 0xFF0000 becomes pure red. Tick length and text offset go into text fields through
   * toString, and font sizes become combo selections. Editors not set here keep their construction
   * state; for example, the enum and position combos stay on their first item.
   */
  fun initFromSettings() {
    val settings = ChartsConfig.getInstance().settings
    backgroundColor.selectedColor = Color(settings.backgroundColor)

    axesLineColor.selectedColor = Color(settings.axesColor)
    // The line width editors are disabled and receive no stored value.
    axesLineWidth.isEnabled = false
    axesTickLength.text = settings.axesTickLength.toString()
    axesTextOffset.text = settings.axesTextOffset.toString()

    axesFontSize.selectedItem = settings.axesFont.size
    axesFontColor.selectedColor = Color(settings.axesFont.color)

    gridColor.selectedColor = Color(settings.gridColor)
    gridLineWidth.isEnabled = false

    legendFontSize.selectedItem = settings.legendFont.size
    legendFontColor.selectedColor = Color(settings.legendFont.color)

    hintBackColor.selectedColor = Color(settings.hintBackColor)
    hintFontSize.selectedItem = settings.hintFont.size
    hintFontColor.selectedColor = Color(settings.hintFont.color)

    axesTitleFontSize.selectedItem = settings.axesTitleFont.size
    axesTitleFontColor.selectedColor = Color(settings.axesTitleFont.color)

    chartTitleFontSize.selectedItem = settings.chartTitleFont.size
    chartTitleFontColor.selectedColor = Color(settings.chartTitleFont.color)

    // Builds a new ColorPanel for each stored plot color, so the array length follows
    // settings.plotColors. Each call replaces the whole array instead of updating the panels
    // already placed in a card.
    plotColors = Array(settings.plotColors.size) {
      ColorPanel().apply {
        selectedColor = Color(settings.plotColors[it])
      }
    }
  }

  /**
   * Builds a fixed preview from hard-coded data: ten year captions on a bottom categories axis,
   * and two integer columns of ten values each drawn as one bar series against a single left
   * numeric axis. No value is read from the editors.
   */
  private fun createDemoChart(): Chart {
    val categoriesValues = arrayListOf("2002", "2003", "2004", "2005", "2006", "2007", "2008", "2009", "2010", "2011")
    val y1Values = arrayListOf(3244, 3453, 3512, 3822, 4008, 4314, 4388, 4541, 5140, 5046)
    val y2Values = arrayListOf(2586, 3017, 3075, 3170, 3502, 3560, 3777, 3664, 4241, 4119)

    val xColumn = StringColumn("year", categoriesValues)
    val y1Column = IntColumn("male", y1Values)
    val y2Column = IntColumn("female", y2Values)

    val chart = Chart()
    val categoriesAxis = CategoriesAxis(ChartComponent.Position.BOTTOM, xColumn, AxisTitle("Years"))
    chart.addAxis(categoriesAxis)

    // One numeric axis receives both columns, so the values of male and female share a single
    // scale.
    val y1Axis = NumericAxis(ChartComponent.Position.LEFT, arrayOf(y1Column, y2Column), AxisTitle("Number [billions]", -90.0))
    // Bars start from zero
    y1Axis.initialRange = 0.0..y1Axis.initialRange.endInclusive.toDouble()
    // The lower bound of initialRange is replaced with 0.0 and its upper end is kept. range is
    // then set to that same interval, so the displayed range also starts at zero.
    y1Axis.range = y1Axis.initialRange
    chart.addAxis(y1Axis)

    // Both value columns go into one series, which gets the x column and the two axes created
    // above.
    val barSeries = BarSeries("male/female (year)",
                              xColumn, arrayOf(y1Column, y2Column),
                              categoriesAxis, y1Axis, BarSeries.Type.GROUPED, BarSeries.Orientation.COLUMNS)
    // The bar color comes from the shared ChartStyle palette at index 1.
    barSeries.color = ChartStyle.instance.getColor(1)
    chart.addSeries(barSeries)

    val chartTitle = ChartTitle("Bar chart")
    chartTitle.position = ChartComponent.Position.TOP
    chart.setTitle(chartTitle)

    // Set after both addAxis calls, so the grid receives chart.axes with the two axes already
    // added.
    val grid = Grid().apply { axes = chart.axes }
    chart.grid = grid
    // The overlay is built from the same columns and axes as the series.
    val barInfoOverlay = BarSeriesOverlay(xColumn, arrayOf(y1Column, y2Column), categoriesAxis, y1Axis)
    chart.addOverlay(barInfoOverlay)

    // The legend sits on the right, uses the vertical layout and lists only the bar series.
    val legend = Legend(ChartComponent.Position.RIGHT)
    legend.layout = Legend.Layout.VERTICAL
    legend.addSeries(barSeries)
    chart.legend = legend
    return chart
  }

  /**
   * Returns true unconditionally, whatever the editors hold.
   */
  val isModified: Boolean
    get() = true

  /**
   * Lets the default renderer apply selection and focus colors, then sets the text when the value
   * is a String. The list model here holds only Strings, so each cell shows its category caption.
   * It returns itself, since DefaultListCellRenderer is a JLabel.
   */
  inner class CellRenderer : DefaultListCellRenderer() {
    override fun getListCellRendererComponent(list: JList<*>,
                                              value: Any?,
                                              index: Int,
                                              isSelected: Boolean,
                                              cellHasFocus: Boolean): JComponent {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus)
      if (value is String)
        text = value
      return this
    }
  }

  init {
    // The gaps of 10 separate the scheme row, the splitter and the chart.
    val content = JPanel(BorderLayout(10, 10))

    val topPanel = JPanel(FlowLayout(FlowLayout.LEFT))
    topPanel.add(JLabel("Scheme:"))
    // Disabled and kept only in this local, so no scheme can be picked or read back.
    val schemeBox = ComboBox(arrayOf("Default", "Darkula", "High contrast"))
    schemeBox.isEnabled = false
    topPanel.add(schemeBox)
    content.add(topPanel, BorderLayout.NORTH)

    // Must come before the card lambdas run, because getPlotsPanel reads plotColors, and only
    // initFromSettings assigns it.
    initFromSettings()

    // Pairs each list caption with a function that builds its card. The caption is also the
    // CardLayout key, so the two must stay identical.
    val listElements = arrayOf(Pair("Font") { createFontPanel() },
                               Pair("Chart title") { getChartTitlePanel() },
                               Pair("Axes title") { getAxesTitlePanel() },
                               Pair("Axes") { getAxesPanel() },
                               Pair("Grid") { getGridPanel() },
                               Pair("Legend") { getLegendPanel() },
                               Pair("Hint") { getHintPanel() },
                               Pair("Plots") { getPlotsPanel() },
                               Pair("Background") { getBackgroundPanel() }
    )

    val cardPanel = JPanel(CardLayout(10, 10))
    val optionListModel = DefaultListModel<String>()

    // Cards are built eagerly here, each lambda called once. Each card is added under the same
    // string that goes into the list model, in the same order.
    listElements.forEach {
      optionListModel.addElement(it.first)
      cardPanel.add(it.first, it.second())
    }

    val list = JBList<String>(optionListModel)
    list.cellRenderer = CellRenderer()

    // Selecting a caption shows the card registered under that same string.
    list.addListSelectionListener {
      val layout = cardPanel.layout as CardLayout
      layout.show(cardPanel, list.selectedValue)
    }
    // Set after the listener is registered, so this selection also fires the listener and shows
    // the Font card.
    list.selectedIndex = 0
    // false gives a side-by-side split, and 0.2f gives the list about a fifth of the width.
    val splitter = OnePixelSplitter(false, 0.2f)
    splitter.firstComponent = JBScrollPane(list)
    splitter.secondComponent = cardPanel

    content.add(splitter, BorderLayout.CENTER)

    val chart = createDemoChart()
    // Keeps the chart's preferred width but fixes its height at 200 scaled for the UI scale, for
    // example 400 pixels at 200% scaling.
    chart.preferredSize = Dimension(chart.preferredSize.width, JBUIScale.scale(200))
    content.add(chart, BorderLayout.SOUTH)

    panel = content
  }

  companion object {
    /**
     * Sixteen preset sizes shared by every font size combo.
     */
    val defaultFontSizes = arrayOf(8f, 9f, 10f, 11f, 12f, 14f, 16f, 18f, 20f, 22f, 24f, 26f, 28f, 36f, 48f, 72f)
    /**
     * Preset angles for the two rotation combos.
     */
    val defaultFontRotations = arrayOf(0f, 90f, -90f)
  }
}
