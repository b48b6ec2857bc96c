/*
 * Shows a progress bar and a "Running n of m" or "Executed n of m" label for the paragraphs of the
 * last run. onCellRun, or runAllPressed for every cell, fixes the list of paragraphs and empties
 * the ended set. Status changes reported by the notebook then move those paragraphs in or out of
 * ended. Every change redraws the widget on the Swing thread, and nothing is drawn until a run has
 * been started.
 */
package com.intellij.bigdatatools.zeppelin.editor.toolbar

import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellChanged
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookChangeListener
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookEvent
import com.intellij.bigdatatools.zeppelin.models.notebook.ParagraphStatus
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebook
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Editor
import java.awt.FlowLayout
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JProgressBar
import javax.swing.SwingUtilities

/**
 * The toolbar's progress of the last run: how many of the paragraphs it started have ended (finished, failed or aborted).
 */
class ExecutionProgressController(private val editor: Editor, private val note: ZeppelinNotebook) : NotebookChangeListener, Disposable {
  private val label = JLabel()
  private val bar = JProgressBar(0, 1).apply { isVisible = false }
  val component = JPanel(FlowLayout(FlowLayout.LEFT, 4, 0)).apply {
    isOpaque = false
    add(bar)
    add(label)
  }

  /**
   * These are the paragraphs of the current run, compared by identity (===), so a different object
   * for the same paragraph is not tracked.
   */
  private var running: List<ZeppelinCell> = emptyList()
  private val ended = mutableSetOf<ZeppelinCell>()

  init {
    note.addNotebookChangeListener(this)
  }

  fun runAllPressed() = onCellRun(note.cells)

  fun onCellRun(cells: List<ZeppelinCell>) {
    running = cells.toList()
    ended.clear()
    show()
  }

  /** Without progress from the server (before Zeppelin 0.8, or disconnected) the widget is hidden. */
  fun setDisabled(disabled: Boolean) = SwingUtilities.invokeLater { component.isVisible = !disabled }

  override fun onEvent(notebookEvent: NotebookEvent) {
    if (notebookEvent !is CellChanged || "status" !in notebookEvent.changedFields) return
    val cell = notebookEvent.cell as? ZeppelinCell ?: return
    if (running.none { it === cell }) return
    // Any other status (pending, running, ready) takes a paragraph out of ended again, so a re-run
    // paragraph counts only once it ends anew.
    if (cell.status in setOf(ParagraphStatus.FINISHED, ParagraphStatus.ERROR, ParagraphStatus.ABORT)) ended += cell else ended -= cell
    show()
  }

  private fun show() = SwingUtilities.invokeLater {
    if (editor.isDisposed || running.isEmpty()) return@invokeLater
    // A failed or aborted paragraph ends the run once none of its paragraphs is pending or running.
    val over = ended.size == running.size || ended.any { it.status != ParagraphStatus.FINISHED } && running.none { it.isLaunched }
    bar.isVisible = !over
    bar.maximum = running.size
    bar.value = ended.size
    label.text = if (!over) "Running ${ended.size + 1} of ${running.size}" else "Executed ${ended.size} of ${running.size}"
  }

  override fun dispose() {
    note.removeNotebookChangeListener(this)
  }
}
