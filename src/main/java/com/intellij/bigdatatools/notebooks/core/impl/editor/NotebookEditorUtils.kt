/*
 * Shows an information hint for a read-only range in the editor, using the reason text stored on
 * the range marker.
 */
package com.intellij.bigdatatools.notebooks.core.impl.editor

import com.intellij.codeInsight.hint.HintManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.RangeMarker
import com.intellij.openapi.util.Key

object NotebookEditorUtils {
  val READONLY_MARKER_REASON = Key<String>("READONLY_MARKER_REASON")

  fun showReadOnlyHint(editor: Editor, guardedBlock: RangeMarker) {
    val reason = guardedBlock.getUserData(READONLY_MARKER_REASON)

    // Without a stored reason, a generic message is shown. The text is wrapped in html tags, so a
    // reason may carry markup.
    HintManager.getInstance().showInformationHint(editor, "<html>${reason ?: "This segment is read-only."}</html>")
  }
}
