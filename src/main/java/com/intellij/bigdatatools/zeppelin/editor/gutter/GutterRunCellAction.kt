/*
 * Handles a gutter click on one paragraph element by running or stopping that paragraph through a
 * registered action. The choice depends on the current status, which the caller sets before the
 * click. actionPerformed builds a data context holding the element and its project, then invokes
 * the chosen action directly. A one-second guard ignores repeated clicks.
 */
package com.intellij.bigdatatools.zeppelin.editor.gutter

import com.intellij.bigdatatools.zeppelin.models.notebook.ParagraphStatus
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.psi.PsiElement

class GutterRunCellAction(private val element: PsiElement?) : DumbAwareAction("Run Paragraph", "Run Paragraph Code", AllIcons.Actions.Execute) {
  /**
   * Holds the time in milliseconds of the last delegated call. It starts at zero, so the first
   * click always passes the guard.
   */
  private var lastRunPressed = 0L
  var status: ParagraphStatus = ParagraphStatus.READY

  override fun actionPerformed(event: AnActionEvent) {
    // With no element there is nothing to hand to the delegated action, so the click is ignored.
    val cell = element ?: return
    // ignore repeated clicks within a second
    if (System.currentTimeMillis() - lastRunPressed > 1000) {
      val executeCellAction = getMarketAction()

      // The delegated action finds the cell under the "PsiElementDataId" key and the project under
      // the standard project key.
      val dataContext: DataContext = SimpleDataContext.getSimpleContext(hashMapOf("PsiElementDataId" to cell,
                                                                                  PlatformDataKeys.PROJECT.getName() to cell.project),
                                                                        null)
      val eventActionEvent: AnActionEvent = AnActionEvent.createFromDataContext("", null, dataContext)
      executeCellAction.actionPerformed(eventActionEvent)

      // The time is recorded after the delegated action returns. For example, a click 800 ms later
      // is dropped and one 1200 ms later runs.
      lastRunPressed = System.currentTimeMillis()
    }

  }

  private fun getMarketAction(): AnAction {
    // RUNNING and PENDING pick the stop action, so the same click cancels work in progress. The
    // default READY and every other status run the paragraph.
    return when (status) {
      ParagraphStatus.RUNNING,
      ParagraphStatus.PENDING -> ActionManager.getInstance().getAction("ZeppelinStopCellAction")
      else -> ActionManager.getInstance().getAction("ZeppelinRunCellAction")
    }
  }
}
