/*
 * Renders a Zeppelin paragraph marker whose icon and tooltip are mutable fields rather than fixed
 * values. ZeppelinCellMarkerUtil writes those fields in two cases: when GutterListener handles a
 * status event, and when getClickAction runs. getClickAction also reads the cell's current status
 * to set up a run-or-stop action. The right-click menu offers run, run-all-above and run-all-below
 * for the element.
 */
package com.intellij.bigdatatools.zeppelin.editor.gutter

import com.intellij.bigdatatools.notebooks.core.api.psi.PsiCell
import com.intellij.bigdatatools.notebooks.core.impl.editor.notebookCell
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.codeInsight.daemon.LineMarkerInfo.LineMarkerGutterIconRenderer
import com.intellij.icons.AllIcons.RunConfigurations.TestState
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.psi.PsiElement
import javax.swing.Icon

internal class ZeppelinLineMarkerGutterIconRenderer(val info: ZeppelinLineMarkerInfo) : LineMarkerGutterIconRenderer<PsiElement>(info) {
  var stateIcon: Icon = TestState.Run
  /**
   * The tooltip starts as the info's tooltip, which must not be null or construction throws.
   */
  var stateTooltipText: String = info.lineMarkerTooltip!!

  override fun getClickAction(): AnAction {
    val psiElement = lineMarkerInfo.element
    val runCellAction = GutterRunCellAction(psiElement)

    // The marker element sits two levels below its PsiCell. If that grandparent is not a PsiCell,
    // the action keeps its READY default and the icon is left as it was.
    val parentCell = psiElement?.parent?.parent

    if (parentCell is PsiCell) {
      // Cells reached here are expected to be ZeppelinCell; the cast throws for any other cell
      // type.
      val notebookCell: ZeppelinCell = parentCell.notebookCell() as ZeppelinCell

      val status = notebookCell.status
      runCellAction.status = status
      // The icon and tooltip are refreshed from the same status the action uses, so the gutter
      // shows what the click will do.
      ZeppelinCellMarkerUtil.updateMarkerWithStatus(this, status)
    }

    return runCellAction
  }

  override fun isNavigateAction(): Boolean {
    return true
  }

  override fun getPopupMenuActions(): ActionGroup? {
    // With no element, no popup menu is offered.
    val element = lineMarkerInfo.element ?: return null
    return DefaultActionGroup(ZeppelinPopupAction(element, "ZeppelinRunCellAction"),
                              ZeppelinPopupAction(element, "ZeppelinRunAllAboveAction"),
                              ZeppelinPopupAction(element, "ZeppelinRunAllBelowAction"))
  }

  override fun getTooltipText(): String = stateTooltipText

  override fun getIcon(): Icon = stateIcon
}
