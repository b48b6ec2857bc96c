/*
 * Offers a top-priority "Run paragraph" intention that runs ZeppelinRunCellAction on the caret's
 * cell, but only when the caret's visual line does not begin with a percent sign.
 */
package com.intellij.bigdatatools.zeppelin.integration.intentions

import com.intellij.codeInsight.intention.PriorityAction
import com.intellij.icons.AllIcons
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

import javax.swing.Icon

class ZeppelinRunCellIntention : ZeppelinIntentionBase("Run paragraph") {
  override fun getPriority() = PriorityAction.Priority.TOP

  override fun getIcon(flags: Int): Icon = AllIcons.Actions.Execute

  override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
    file ?: return
    editor ?: return
    ZeppelinIntentionBase.performCurrentCellAction(editor, "ZeppelinRunCellAction")
  }

  override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean {
    if (!super.isAvailable(project, editor, file))
      return false

    // editor!! holds because the base check already returns false for a null editor; for example,
    // a line "%x" hides the intention while "print(1)" keeps it.
    val text = editor!!.document.getText(TextRange(editor.caretModel.visualLineStart, editor.caretModel.visualLineEnd))
    return !text.startsWith("%")
  }
}
