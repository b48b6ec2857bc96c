/*
 * A breakpoint panel provider that supplies nothing: each override either does nothing or returns
 * null or 0, so it adds no grouping rules, listeners, breakpoints, gutter icons or breakpoint
 * items.
 */
package com.intellij.bigdatatools.zeppelin.ztools.variableview

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.breakpoints.ui.XBreakpointGroupingRule
import com.intellij.xdebugger.impl.breakpoints.ui.BreakpointItem
import com.intellij.xdebugger.impl.breakpoints.ui.BreakpointPanelProvider

class StubBreakpointPanelProvider : BreakpointPanelProvider<Any>() {
  override fun createBreakpointsGroupingRules(rules: MutableCollection<out XBreakpointGroupingRule<*, *>>) {}

  override fun addListener(listener: BreakpointsListener, project: Project, disposable: Disposable) {}

  override fun getPriority(): Int = 0

  /**
   * Returning null for every offset means no breakpoint is ever reported at any position in any
   * document.
   */
  override fun findBreakpoint(project: Project, document: Document, offset: Int): Any? = null

  override fun getBreakpointGutterIconRenderer(breakpoint: Any): GutterIconRenderer? = null

  override fun onDialogClosed(project: Project) {}

  /**
   * The collection is left unchanged, so this provider adds no entries to it.
   */
  override fun provideBreakpointItems(project: Project, items: MutableCollection<out BreakpointItem>) {}
}
