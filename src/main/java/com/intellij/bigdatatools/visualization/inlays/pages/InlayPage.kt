package com.intellij.bigdatatools.visualization.inlays.pages

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.AnAction
import java.awt.BorderLayout
import java.awt.Dimension
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * One page of a result: its title names it among the result's pages. sparkUrl and clearAction
 * are set by the page's owner before addToolbar.
 */
abstract class InlayPage : JPanel(BorderLayout()), Disposable {
  var sparkUrl: String? = null
  var clearAction: (() -> Unit)? = null

  /**
   * Called when the page has measured the height it wants.
   */
  var onHeightCalculated: (() -> Unit)? = null

  abstract fun getTitle(): String

  /**
   * Null until the page knows its height.
   */
  open fun getPreferredHeight(): Int? = null

  override fun getPreferredSize(): Dimension = super.getPreferredSize().let { Dimension(it.width, getPreferredHeight() ?: it.height) }

  /**
   * A one-line summary shown while the page is collapsed.
   */
  open fun getCollapsedDescription(): String? = null

  open fun createActions(): List<AnAction> = emptyList()

  open fun createToolbar(): JComponent? = null

  /**
   * Puts the toolbar from createToolbar on the page.
   */
  open fun addToolbar() {}

  override fun dispose() {}
}
