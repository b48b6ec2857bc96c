/*
 * Checks the chart code end to end on small CSV frames. Series settings are applied to a Chart,
 * which is painted into a 500×320 image, and the coloured pixels are compared with where the
 * chart's axes place the data. Other tests cover painting edge cases, grouping, JSON round trips
 * through the inlay and Zeppelin adapters, and the row limits of the series suggestions. An
 * application object is installed once before all tests, so that service lookups made during them
 * get answers.
 */
package com.intellij.bigdatatools.visualization

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intellij.bigdatatools.visualization.charts.analyser.SeriesSuggester
import com.intellij.bigdatatools.visualization.charts.core.Chart
import com.intellij.bigdatatools.visualization.charts.core.axes.settings.AxesSettings
import com.intellij.bigdatatools.visualization.charts.core.settings.ChartSettings
import com.intellij.bigdatatools.visualization.charts.settings.adapters.ChartSettingsInlayAdapter
import com.intellij.bigdatatools.visualization.charts.settings.adapters.ChartSettingsZeppelinAdapter
import com.intellij.bigdatatools.visualization.charts.settings.data.*
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import com.jetbrains.bigdatatools.data.dataframe.DataFrameCSVAdapter
import com.jetbrains.bigdatatools.data.dataframe.columns.ColumnId
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.awt.Color
import java.awt.Rectangle
import java.awt.image.BufferedImage
import java.lang.reflect.Proxy

class ChartsTest {
  companion object {
    @JvmStatic
    @BeforeAll
    fun application() {
      // An application set earlier is kept; a proxy is installed only when none exists.
      if (ApplicationManager.getApplication() == null) {
        val services = HashMap<Class<*>, Any>()
        // The proxy answers getService by creating the requested class with its no-argument
        // constructor once and caching it under a lock, so later requests get the same instance.
        // Every other Application method returns null.
        ApplicationManager.setApplication(Proxy.newProxyInstance(ChartsTest::class.java.classLoader, arrayOf(Application::class.java)) { _, m, args ->
          if (m.name == "getService") synchronized(services) { services.getOrPut(args[0] as Class<*>) { (args[0] as Class<*>).newInstance() } }
          else null
        } as Application)
      }
    }

    /**
     * Row i has name n<i>, x = i, y = (7i mod 5) + 1.5, low = i mod 3, high = low + 4 and size = i
     * + 1. For example, row 1 is n1,1,3.5,1,5,2.
     */
    fun frame(rows: Int) = DataFrameCSVAdapter.fromCsvString(
      "name,x,y,low,high,size\n" + (0 until rows).joinToString("\n") { "n$it,$it,${(it * 7) % 5 + 1}.5,${it % 3},${it % 3 + 4},${it + 1}" })

    /**
     * The column must exist in df; the !! throws when getColumnId finds no id.
     */
    private fun col(df: DataFrame, name: String, modifier: ColumnModifier = ColumnModifier.None) =
      ColumnSettings(df.getColumnId(df[name])!!, modifier)
  }

  /** Paints the chart; gives the plot area and the box of its coloured pixels (axes, grid and labels are grey). */
  private fun paint(chart: Chart, settings: SeriesSettings, df: DataFrame): Pair<Rectangle, Rectangle> {
    // The plot bounds are read after paint, from the chart's only series; zero or several series
    // make single() fail.
    settings.apply(chart, df)
    chart.setSize(500, 320)
    val image = BufferedImage(500, 320, BufferedImage.TYPE_INT_ARGB)
    chart.paint(image.createGraphics())
    val plot = chart.series.single().bounds
    var box: Rectangle? = null
    // Only the plot area is scanned, so labels drawn outside it cannot widen the box.
    for (x in plot.x until plot.x + plot.width) for (y in plot.y until plot.y + plot.height) {
      val c = Color(image.getRGB(x, y))
      // A pixel counts as coloured when its channels differ. The first such pixel starts a
      // zero-size box, and each later one grows the box to include it. Fully transparent pixels
      // read as black, so they count as grey.
      if (c.red != c.green || c.green != c.blue) box = box?.apply { add(x, y) } ?: Rectangle(x, y, 0, 0)
    }
    assertNotNull(box, "${settings.name} painted nothing")
    return plot to box!!
  }

  private fun assertNear(expected: Rectangle, actual: Rectangle, tolerance: Int, name: String) {
    // Compares the four edges rather than width and height, so a box of the right size that is
    // shifted beyond the tolerance still fails.
    val ok = Math.abs(expected.x - actual.x) <= tolerance && Math.abs(expected.y - actual.y) <= tolerance &&
             Math.abs(expected.maxX - actual.maxX) <= tolerance && Math.abs(expected.maxY - actual.maxY) <= tolerance
    assertTrue(ok, "$name: painted $actual, axes give $expected")
  }

  @Test
  fun `each series kind paints its data where the axes put it`() {
    // With 8 rows, x runs 0..7, y from 1.5 to 5.5, low 0..2, high 4..6 and size 1..8.
    val df = frame(8)
    val kinds = listOf(
      LineSeriesSettings(col(df, "x"), col(df, "y")),
      LineSeriesSettings(col(df, "x"), col(df, "y"), stepped = true),
      ScatterSeriesSettings(col(df, "x"), col(df, "y")),
      AreaSeriesSettings(col(df, "x"), col(df, "y")),
      AreaRangeSeriesSettings(col(df, "x"), col(df, "low"), col(df, "high")),
      BubbleSeriesSettings(col(df, "x"), col(df, "y"), col(df, "size")),
      HeatmapSeriesSettings(col(df, "name"), col(df, "x"), col(df, "size")))
    // Each kind gets a new Chart, so no axes or series carry over from the previous kind.
    for (settings in kinds) {
      val chart = Chart()
      val (plot, box) = paint(chart, settings, df)
      // The data's extremes are the ends of the axes' ranges, so the painting spans the plot area.
      assertNear(plot, box, 3, settings.name)
      // Every kind, the heatmap included, must yield exactly two axes.
      assertEquals(2, chart.axes.size, settings.name)
    }
  }

  @Test
  fun `bars, stock glyphs and pie slices fill their slots`() {
    // With 5 rows the sizes are 1..5, so the bar of n4 reaches the top.
    val df = frame(5)
    val bars = Chart()
    val (plot, box) = paint(bars, BarSeriesSettings(categories = col(df, "name"), bars = listOf(col(df, "size"))), df)
    // Each of the 5 category slots keeps 10% free on either side; the range starts at 0, so the tallest bar is full height.
    val slot = plot.width / 5.0
    // Example: a plot 400 pixels wide gives slots of 80, so the box starts 8 pixels in and is 384
    // wide.
    assertNear(Rectangle((plot.x + slot * 0.1).toInt(), plot.y, (plot.width - slot * 0.2).toInt(), plot.height), box, 3, "Bar")
    // The bars' range starts at 0 rather than at the smallest size, 1.
    assertEquals(0.0, bars.axes.single { it.isVertical }.range.start)

    val stock = Chart()
    val (stockPlot, stockBox) = paint(stock, StockSeriesSettings(col(df, "name"), col(df, "low"), col(df, "high"), col(df, "size"), col(df, "x")), df)
    // The names' marker axis runs 0..4, so slots 0-3 show, each body inset by 10% of its slot.
    val step = stockPlot.width / 4.0
    // Example: a plot 400 pixels wide gives a step of 100, so the box runs from 10 to 390 pixels
    // into the plot, 380 wide.
    assertNear(Rectangle((stockPlot.x + step * 0.1).toInt(), stockPlot.y, (step * 3.8).toInt(), stockPlot.height), stockBox, 3, "Stock")

    val pie = Chart()
    val (piePlot, pieBox) = paint(pie, PieSeriesSettings(col(df, "size"), col(df, "name")), df)
    // The expected circle's radius is the shorter side divided by 2.5, centred on the plot. A plot
    // 200 high gives 80 pixels, checked with a tighter tolerance of 2.
    val r = (Math.min(piePlot.width, piePlot.height) / 2.5).toInt()
    assertNear(Rectangle(piePlot.centerX.toInt() - r, piePlot.centerY.toInt() - r, 2 * r, 2 * r), pieBox, 2, "Pie")
  }

  @Test
  fun `stacked negative bars run leftward from zero, one after another`() {
    // Two rows with -1 in both columns, so each stacked row sums to -2.
    val df = DataFrameCSVAdapter.fromCsvString("name,a,b\nn0,-1,-1\nn1,-1,-1\n")
    val (plot, box) = paint(Chart(), BarSeriesSettings(horizontal = true, stacked = true, categories = col(df, "name"), bars = listOf(col(df, "a"), col(df, "b"))), df)
    // The values axis runs -2..0, so the two segments of a row together span the plot's width.
    assertTrue(Math.abs(box.x - plot.x) <= 3 && Math.abs(box.maxX - plot.maxX) <= 3, "painted $box in $plot")
  }

  @Test
  fun `a pie whose values are all zero paints without failing`() {
    val df = DataFrameCSVAdapter.fromCsvString("name,v\na,0\nb,0\n")
    val chart = Chart()
    // All values are 0, so their total is 0. With percentages on, the test passes as long as apply
    // and paint throw nothing.
    PieSeriesSettings(col(df, "v"), col(df, "name"), showPercents = true).apply(chart, df)
    chart.setSize(500, 320)
    chart.paint(BufferedImage(500, 320, BufferedImage.TYPE_INT_ARGB).createGraphics())
  }

  @Test
  fun `a bubble series whose sizes are text is left out, as its labels read them as numbers`() {
    val df = frame(3)
    val chart = Chart()
    // The name column (n0, n1, n2) is given as the sizes; both the series and its overlays must be
    // left out.
    BubbleSeriesSettings(col(df, "x"), col(df, "y"), col(df, "name")).apply(chart, df)
    assertTrue(chart.series.isEmpty() && chart.overlays.isEmpty())
  }

  @Test
  fun `group and sort leaves the caller's frame in its order`() {
    // Summing v per key gives a = 2 and b = 1 + 3 = 4, hence the vertical range 2.0..4.0, while df
    // itself must keep b, a, b.
    val df = DataFrameCSVAdapter.fromCsvString("k,v\nb,1\na,2\nb,3\n")
    val chart = Chart()
    LineSeriesSettings(col(df, "k", ColumnModifier.GroupAndSort), col(df, "v", ColumnModifier.Sum)).apply(chart, df)
    assertEquals(listOf("b", "a", "b"), df["k"].toList())
    assertEquals(2.0..4.0, chart.axes.single { it.isVertical }.range)
  }

  @Test
  fun `inlay settings survive a JSON round trip`() {
    val df = frame(3)
    // Covers every kind used in this class with options set: modifiers, stepped lines, horizontal
    // stacked bars, percents, the Stream area type, and a stock series with null in its fourth
    // slot.
    val settings = ChartSettings(AxesSettings(mergeXAxes = true), listOf(
      LineSeriesSettings(col(df, "x", ColumnModifier.Group), col(df, "y", ColumnModifier.Mean), stepped = true),
      ScatterSeriesSettings(col(df, "x"), col(df, "y")),
      BarSeriesSettings(horizontal = true, stacked = true, categories = col(df, "name"), bars = listOf(col(df, "x"), col(df, "size"))),
      PieSeriesSettings(col(df, "size"), col(df, "name"), showPercents = true),
      AreaSeriesSettings(col(df, "x"), col(df, "y"), com.intellij.bigdatatools.visualization.charts.core.series.AreaSeries.Type.Stream),
      AreaRangeSeriesSettings(col(df, "x"), col(df, "low"), col(df, "high")),
      BubbleSeriesSettings(col(df, "x"), col(df, "y"), col(df, "size")),
      HeatmapSeriesSettings(col(df, "name"), col(df, "x"), col(df, "size")),
      StockSeriesSettings(col(df, "name"), col(df, "low"), col(df, "high"), null, col(df, "x"))))
    val json = ChartSettingsInlayAdapter.toJson(settings)!!
    // Reparsing the text makes fromJson read a fresh tree rather than the object toJson built.
    val back = ChartSettingsInlayAdapter.fromJson(JsonParser.parseString(json.toString()).asJsonObject)
    assertEquals(settings.seriesSettings.map { it.name }, back.seriesSettings.map { it.name })
    // Writing the read settings again must give the same JSON, so no option is lost or changed on
    // the way back.
    assertEquals(json, ChartSettingsInlayAdapter.toJson(back))
    // No series gives no JSON at all, and an empty object reads back as empty settings.
    assertNull(ChartSettingsInlayAdapter.toJson(ChartSettings(AxesSettings(), emptyList())))
    assertTrue(ChartSettingsInlayAdapter.fromJson(JsonObject()).isEmpty())
  }

  @Test
  fun `zeppelin graphs survive a round trip`() {
    // The key column with sum aggregation, reused by all three graphs.
    val key = """{"name":"name","index":0,"aggr":"sum"}"""
    val graphs = listOf(
      """{"mode":"lineChart","keys":[$key],"values":[{"name":"x","index":1,"aggr":"avg"}],"groups":[]}""",
      """{"mode":"pieChart","keys":[$key],"values":[{"name":"y","index":2,"aggr":"count"}]}""",
      """{"mode":"multiBarChart","keys":[$key],"values":[{"name":"x","index":1,"aggr":"sum"},{"name":"y","index":2,"aggr":"max"}],
          "setting":{"multiBarChart":{"stacked":true}}}""")
    for (text in graphs) {
      val graph = JsonParser.parseString(text).asJsonObject
      // fromJson gives null for graphs it cannot show, so the !! also asserts that these three are
      // supported.
      val settings = ChartSettingsZeppelinAdapter.fromJson(graph)!!
      // toJson writes into the object it is given and reports whether it did.
      val written = JsonObject()
      assertTrue(ChartSettingsZeppelinAdapter.toJson(written, settings), text)
      // Only these three members and setting are compared, so the empty groups of the first graph
      // is not checked.
      for (member in listOf("mode", "keys", "values")) assertEquals(graph[member], written[member], text)
      assertEquals(graph["setting"], written["setting"], text)
    }
    // Grouped graphs and unknown aggregations can't be shown.
    assertNull(ChartSettingsZeppelinAdapter.fromJson(JsonParser.parseString(graphs[0].replace("\"groups\":[]", "\"groups\":[$key]")).asJsonObject))
    // Only the aggregation text changes, from avg to median.
    assertNull(ChartSettingsZeppelinAdapter.fromJson(JsonParser.parseString(graphs[0].replace("avg", "median")).asJsonObject))
  }

  @Test
  fun `unstacked zeppelin bars read back unstacked`() {
    val df = frame(3)
    // One unstacked bar series with grouped, sorted names and summed x.
    val bars = ChartSettings(AxesSettings(), listOf(BarSeriesSettings(categories = col(df, "name", ColumnModifier.GroupAndSort), bars = listOf(col(df, "x", ColumnModifier.Sum)))))
    // Written once into an empty graph and once into one already marked stacked. Either way the
    // series read back must be unstacked, so the earlier stacked setting must not survive the
    // write.
    for (graph in listOf(JsonObject(), JsonParser.parseString("""{"setting":{"multiBarChart":{"stacked":true}}}""").asJsonObject)) {
      assertTrue(ChartSettingsZeppelinAdapter.toJson(graph, bars))
      assertFalse((ChartSettingsZeppelinAdapter.fromJson(graph)!!.seriesSettings.single() as BarSeriesSettings).stacked, graph.toString())
    }
  }

  @Test
  fun `suggestions follow the row limits`() {
    // Each call builds a fresh frame with that many rows; names are compared in order.
    fun kinds(rows: Int) = SeriesSuggester.getSuggestions(frame(rows)).map { it.name }
    // As asserted: one row gives nothing, Pie is offered for 2 to 20 rows, Bar up to 100, and only
    // Line and Scatter above that.
    assertEquals(emptyList<String>(), kinds(1))
    assertEquals(listOf("Line", "Scatter", "Pie", "Bar"), kinds(2))
    assertEquals(listOf("Line", "Scatter", "Pie", "Bar"), kinds(20))
    assertEquals(listOf("Line", "Scatter", "Bar"), kinds(21))
    assertEquals(listOf("Line", "Scatter", "Bar"), kinds(100))
    assertEquals(listOf("Line", "Scatter"), kinds(101))
  }
}
