/*
 * Maps a paragraph status to the icon and tooltip of a Zeppelin gutter marker and writes both into
 * the renderer. The renderer's getIcon and getTooltipText return them only when the gutter next
 * paints.
 */
package com.intellij.bigdatatools.zeppelin.editor.gutter

import com.intellij.bigdatatools.zeppelin.models.notebook.ParagraphStatus
import com.intellij.icons.AllIcons
import com.intellij.icons.AllIcons.RunConfigurations.TestState

internal object ZeppelinCellMarkerUtil {
  fun updateMarkerWithStatus(mark: ZeppelinLineMarkerGutterIconRenderer, paragraphStatus: ParagraphStatus) {
    val myIcon = when (paragraphStatus) {
      // PENDING and RUNNING share the suspend icon because a click in those states picks the stop
      // action in GutterRunCellAction.
      ParagraphStatus.PENDING,
      ParagraphStatus.RUNNING -> AllIcons.Actions.Suspend
      ParagraphStatus.ERROR -> TestState.Red2
      ParagraphStatus.ABORT -> TestState.Yellow2
      ParagraphStatus.FINISHED -> TestState.Green2
      else -> TestState.Run
    }

    mark.stateIcon = myIcon

    // Tooltips use the same grouping as the icons. Statuses not listed, such as READY, get the
    // plain execute text.
    mark.stateTooltipText = when (paragraphStatus) {
      ParagraphStatus.PENDING,
      ParagraphStatus.RUNNING -> "Cancel execution."
      ParagraphStatus.ERROR -> "Execute again. There was error on previous execution."
      ParagraphStatus.ABORT -> "Execute again. Previous run aborted."
      ParagraphStatus.FINISHED -> "Execute again. Previous execution finished successfully."
      else -> "Execute the paragraph."
    }
  }

}
