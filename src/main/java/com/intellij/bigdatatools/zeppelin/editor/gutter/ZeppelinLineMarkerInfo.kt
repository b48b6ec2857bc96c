/*
 * Gives a paragraph's marker token a run icon that matches the status of its notebook cell.
 */
package com.intellij.bigdatatools.zeppelin.editor.gutter

import com.intellij.bigdatatools.notebooks.core.api.psi.PsiCell
import com.intellij.bigdatatools.notebooks.core.impl.editor.notebookCell
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.icons.AllIcons.RunConfigurations.TestState
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.psi.PsiElement

/**
 * The run marker of a paragraph, on its marker token; its icon shows the paragraph's status.
 */
class ZeppelinLineMarkerInfo(element: PsiElement) : LineMarkerInfo<PsiElement>(element, TestState.Run, "Execute the paragraph.") {
  /**
   * The element's grandparent must be a PsiCell; if it is not, or notebookCell() throws, the
   * renderer keeps the default run icon.
   */
  override fun createGutterRenderer(): GutterIconRenderer = ZeppelinLineMarkerGutterIconRenderer(this).also { renderer ->
    val cell = element.parent?.parent as? PsiCell ?: return@also
    (runCatching { cell.notebookCell() }.getOrNull() as? ZeppelinCell)?.let { ZeppelinCellMarkerUtil.updateMarkerWithStatus(renderer, it.status) }
  }
}
