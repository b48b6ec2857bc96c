package com.intellij.bigdatatools.visualization.inlays

import com.intellij.bigdatatools.visualization.charts.core.axes.settings.AxesSettings
import com.intellij.bigdatatools.visualization.charts.core.settings.ChartSettings
import com.intellij.bigdatatools.visualization.inlays.components.NotebookInlayToolbar
import com.intellij.bigdatatools.visualization.inlays.pages.InlayChartPage
import com.intellij.bigdatatools.visualization.inlays.pages.InlayHtmlPage
import com.intellij.bigdatatools.visualization.inlays.pages.InlayPage
import com.intellij.bigdatatools.visualization.inlays.pages.InlayTablePage
import com.intellij.bigdatatools.visualization.inlays.pages.InlayTextPage
import com.intellij.bigdatatools.visualization.table.settings.TableSettings
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.jetbrains.bigdatatools.data.dataframe.DataFrameCSVAdapter
import java.util.WeakHashMap

/**
 * Makes the pages of results and keeps, per editor, the output inlay of each notebook cell. A cell
 * is any object the notebook editor identifies its cells by.
 */
class InlaysManager private constructor(private val project: Project) {
  private val outputs = WeakHashMap<Editor, MutableMap<Any, InlayComponent>>()

  /**
   * The pages of one result, in its message order: TEXT messages make text pages, HTML messages
   * HTML pages, and TABLE messages (tab-separated with a header row) a table page and a chart page;
   * other types make none. Each page is disposed with parent and gets clearAction and sparkUrl.
   */
  fun createPages(result: InlayInterpreterResult,
                  parent: Disposable,
                  chartSettings: ChartSettings = ChartSettings(AxesSettings(), emptyList()),
                  tableSettings: TableSettings = TableSettings(),
                  clearAction: (() -> Unit)? = null,
                  sparkUrl: String? = null): List<InlayPage> {
    val pages = result.msgs.flatMap { message ->
      when (message.type) {
        InlayInterpreterResultType.TEXT -> listOf(InlayTextPage(project, parent).apply { addData(message.data) })
        InlayInterpreterResultType.HTML -> listOf(InlayHtmlPage(project).apply { addData(message.data) })
        InlayInterpreterResultType.TABLE -> {
          val dataFrame = DataFrameCSVAdapter.fromCsvString(message.data)
          listOf(InlayTablePage(project, dataFrame, tableSettings), InlayChartPage(project, dataFrame, chartSettings))
        }
        else -> emptyList()
      }
    }
    pages.forEach { page ->
      Disposer.register(parent, page)
      page.clearAction = clearAction
      page.sparkUrl = sparkUrl
      page.addToolbar()
    }
    return pages
  }

  /**
   * Puts the result's pages into the cell's output inlay, made on first use, and returns it for
   * the editor to show under the cell.
   */
  fun updateOutput(editor: Editor, cell: Any, result: InlayInterpreterResult, parent: Disposable,
                   chartSettings: ChartSettings = ChartSettings(AxesSettings(), emptyList())): InlayComponent {
    val inlay = outputs.getOrPut(editor) { HashMap() }.getOrPut(cell) { InlayComponent() }
    inlay.pages.forEach { Disposer.dispose(it) }
    inlay.setOutput(NotebookInlayToolbar(project), createPages(result, parent, chartSettings))
    return inlay
  }

  /**
   * Shows a running cell's progress on the toolbar of its output inlay, if it has one.
   */
  fun onProgress(editor: Editor, cell: Any, percentage: Int) {
    outputs[editor]?.get(cell)?.toolbar?.setDescription("Running: $percentage%")
  }

  companion object {
    private val managers = WeakHashMap<Project, InlaysManager>()

    /**
     * The project's one manager.
     */
    fun connectionFor(project: Project): InlaysManager = synchronized(managers) {
      managers.getOrPut(project) { InlaysManager(project) }
    }
  }
}
