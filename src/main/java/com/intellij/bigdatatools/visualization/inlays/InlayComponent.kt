package com.intellij.bigdatatools.visualization.inlays

import com.intellij.bigdatatools.visualization.inlays.components.NotebookInlayToolbar
import com.intellij.bigdatatools.visualization.inlays.pages.InlayPage
import com.jetbrains.bigdatatools.util.invokeLater
import java.awt.BorderLayout
import javax.swing.JPanel
import javax.swing.JTabbedPane

/**
 * A component the notebook editor shows between its lines: the notebook's header, or a cell's
 * output, whose pages are shown as tabs (one page alone, without a tab) under its toolbar.
 */
open class InlayComponent : JPanel(BorderLayout()) {
  var toolbar: NotebookInlayToolbar? = null
    private set

  var pages: List<InlayPage> = emptyList()
    private set

  fun setOutput(toolbar: NotebookInlayToolbar, pages: List<InlayPage>) {
    removeAll()
    this.toolbar = toolbar
    this.pages = pages
    // Pages measure themselves off Swing's thread (the HTML page on JavaFX's), so the new height is laid out on Swing's.
    pages.forEach { it.onHeightCalculated = { invokeLater { revalidate() } } }
    add(toolbar, BorderLayout.NORTH)
    when (pages.size) {
      0 -> {}
      1 -> add(pages[0], BorderLayout.CENTER)
      else -> add(JTabbedPane(JTabbedPane.BOTTOM).apply { pages.forEach { addTab(it.getTitle(), it) } }, BorderLayout.CENTER)
    }
    revalidate()
    repaint()
  }
}
