/*
 * Keeps block inlays in the editor: a header above the first line and, under each paragraph that
 * has a result, a holder around the component InlaysManager builds for it. outputs maps paragraphs
 * to holders and changes only when results appear, change or go. All inlays are disposed and
 * placed again by anchor() after each notebook event, so they follow the paragraphs' current
 * offsets. All the work runs on the Swing thread.
 */
package com.intellij.bigdatatools.zeppelin.inlay

import com.google.gson.JsonObject
import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellAdded
import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellChanged
import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellRemoved
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookChangeListener
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookEvent
import com.intellij.bigdatatools.visualization.charts.core.axes.settings.AxesSettings
import com.intellij.bigdatatools.visualization.charts.core.settings.ChartSettings
import com.intellij.bigdatatools.visualization.charts.settings.adapters.ChartSettingsZeppelinAdapter
import com.intellij.bigdatatools.visualization.inlays.InlaysManager
import com.intellij.bigdatatools.visualization.inlays.NotebookHeaderInlayComponent
import com.intellij.bigdatatools.visualization.inlays.output
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebook
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebookSchema
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorCustomElementRenderer
import com.intellij.openapi.editor.Inlay
import com.intellij.openapi.editor.impl.EditorImpl
import java.awt.BorderLayout
import java.awt.Dimension
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.SwingUtilities

/**
 * The notebook's header ("Add paragraph") above its first line, and each paragraph's result under its last line: the pages
 * InlaysManager makes of it (a table result also as a chart, from the paragraph's graph settings), kept up as results change.
 */
class ZeppelinOutputInlays(private val editor: EditorImpl, private val note: ZeppelinNotebook) : NotebookChangeListener, Disposable {
  private val manager = InlaysManager.connectionFor(editor.project!!)
  private val outputs = HashMap<ZeppelinCell, Holder>()
  private val inlays = mutableListOf<Inlay<*>>()

  /** An inlay's room in the editor, of its content's height (a result at most [MAX_HEIGHT]). */
  private class Holder(content: JComponent, private val max: Int) : JPanel(BorderLayout()), EditorCustomElementRenderer {
    init {
      add(content)
    }

    // Example: content wanting 600 px in a result holder is given 400, while the width stays the
    // content's.
    override fun getPreferredSize(): Dimension = super.getPreferredSize().let { Dimension(it.width, it.height.coerceAtMost(max)) }

    override fun calcWidthInPixels(editor: Editor): Int = preferredSize.width
  }

  /**
   * This header holder is capped at 100 and reused for every placement.
   */
  private val header = Holder(NotebookHeaderInlayComponent(editor).apply { preferredSize = Dimension(0, editor.lineHeight + 16) }, 100)

  init {
    note.addNotebookChangeListener(this)
    // The first build runs later on the Swing thread, where events are also handled.
    SwingUtilities.invokeLater {
      note.cells.forEach { update(it) }
      anchor()
    }
  }

  override fun onEvent(notebookEvent: NotebookEvent) = SwingUtilities.invokeLater {
    if (editor.isDisposed) return@invokeLater
    when (notebookEvent) {
      is CellAdded -> update(notebookEvent.cell as ZeppelinCell)
      is CellRemoved -> outputs.remove(notebookEvent.cell)
      is CellChanged -> if (ZeppelinNotebookSchema.cellOutput in notebookEvent.changedFields) update(notebookEvent.cell as ZeppelinCell)
    }
    // Reanchoring after every event, not just after result changes, moves the inlays when text
    // edits shift the paragraphs' offsets.
    anchor()
  }

  private fun update(cell: ZeppelinCell) {
    val output = cell.output
    // A paragraph without results loses its holder, so anchor() places no inlay for it.
    if (output == null) {
      outputs.remove(cell)
      return
    }
    try {
      val component = manager.updateOutput(editor, cell, output.output, this, chartSettings(cell))
      // The holder is made only for the first result. Later results go through updateOutput again
      // while the existing holder stays.
      if (outputs[cell] == null) outputs[cell] = Holder(component, MAX_HEIGHT)
    }
    catch (e: Exception) {
      LOG.warn("Cannot show the result of a paragraph", e)
    }
  }

  /** The paragraph's graph settings (config.graph, or those of its first result). */
  private fun chartSettings(cell: ZeppelinCell): ChartSettings {
    val config = cell.config
    // Example: config {"results": {"0": {"graph": {...}}}} without a top-level graph uses the
    // first result's graph. No graph, or one that fails to parse, gives default empty chart
    // settings.
    val graph = config?.get("graph") as? JsonObject
                ?: ((config?.get("results") as? JsonObject)?.get("0") as? JsonObject)?.get("graph") as? JsonObject
    return graph?.let { runCatching { ChartSettingsZeppelinAdapter.fromJson(it) }.getOrNull() } ?: ChartSettings(AxesSettings(), emptyList())
  }

  /** Puts the inlays where the cells now are. */
  private fun anchor() {
    inlays.forEach { it.dispose() }
    inlays.clear()
    val document = editor.document
    inlays += editor.inlayModel.addBlockElement(0, false, true, 0, header)
    for (cell in note.cells) {
      val holder = outputs[cell] ?: continue
      val range = cell.textRange
      if (range.endOffset > document.textLength) continue
      // Example: "%sql\nselect 1\n" at 0..14 anchors at 13, on the "select 1" line, so the result
      // shows under the paragraph rather than under the following line.
      val end = if (range.endOffset > range.startOffset && document.charsSequence[range.endOffset - 1] == '\n') range.endOffset - 1 else range.endOffset
      inlays += editor.inlayModel.addBlockElement(end, true, false, 0, holder)
    }
  }

  override fun dispose() {
    note.removeNotebookChangeListener(this)
    inlays.forEach { it.dispose() }
  }

  companion object {
    private val LOG = Logger.getInstance(ZeppelinOutputInlays::class.java)
    private const val MAX_HEIGHT = 400
  }
}
