/*
 * Provides hover evaluation of variables in notebook editors. ZeppelinDebuggerSupport gives the
 * debugger a ZeppelinEvaluateHandler, which is active only once the tool window manager is
 * initialized. On hover, the handler takes the notebook's file name and looks up that note's
 * variable view root. It uses the text of the PSI element at the caret as the variable name and
 * builds a ZeppelinTypeHint over the selected range, or over one character. If any lookup fails it
 * returns null and no hint is shown.
 */
package com.intellij.bigdatatools.zeppelin.ztools.variableview

import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.zeppelin.idea.toolwindow.ZeppelinToolWindowManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiDocumentManager
import com.intellij.xdebugger.impl.DebuggerSupport
import com.intellij.xdebugger.impl.evaluate.quick.common.AbstractValueHint
import com.intellij.xdebugger.impl.evaluate.quick.common.QuickEvaluateHandler
import com.intellij.xdebugger.impl.evaluate.quick.common.ValueHintType
import java.awt.Point

private class ZeppelinEvaluateHandler : QuickEvaluateHandler() {
  override fun isEnabled(project: Project): Boolean =
    ZeppelinToolWindowManager.getInstance(project).isInitialized

  override fun createValueHint(project: Project, editor: Editor, point: Point, type: ValueHintType?): AbstractValueHint? {
    // With no selection start equals end, so the range spans one character at the caret, within the document.
    val selectionEnd = if (editor.selectionModel.hasSelection()) editor.selectionModel.selectionEnd
    else minOf(editor.selectionModel.selectionEnd + 1, editor.document.textLength)
    val range = TextRange(editor.selectionModel.selectionStart, selectionEnd)

    val toolWindowManager = ZeppelinToolWindowManager.getInstance(project)

    // Null when the editor isn't showing a notebook or the note has no variable view, so no hint
    // appears.
    val root = getFullName(editor, project)?.let { toolWindowManager.getVariableView(it)?.root } ?: return null

    val psiFile = PsiDocumentManager.getInstance(project).getPsiFile(editor.document) ?: return null
    // Uses the caret offset, not the hover point, so the name comes from wherever the caret sits.
    val zeppelinNodeAtCursor = psiFile.findElementAt(editor.caretModel.offset) ?: return null
    val varName = zeppelinNodeAtCursor.text

    return ZeppelinTypeHint(root, varName,project, editor, point, range)
  }

  /**
   * Showing hints follows the same initialization check as enabling.
   */
  override fun canShowHint(project: Project): Boolean = isEnabled(project)

  override fun getValueLookupDelay(project: Project?): Int = 700

  // Name of the notebook file backing the editor, or null if the editor is not showing a notebook
  private fun getFullName(editor: Editor, project: Project): String? {
    val file = PsiDocumentManager.getInstance(project).getPsiFile(editor.document)?.virtualFile
    // Non-notebook files give null; notebooks are named by their origin file, not the wrapper.
    return (file as? NotebookVirtualFile)?.originFile?.name
  }
}

/** Hover evaluation of a note's variables; it has no breakpoints. */
class ZeppelinDebuggerSupport : DebuggerSupport() {
  override fun getBreakpointPanelProvider() = StubBreakpointPanelProvider()

  override fun getQuickEvaluateHandler(): QuickEvaluateHandler = ZeppelinEvaluateHandler()
}
