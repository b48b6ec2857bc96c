/*
 * Mirrors the insert-above intention with its own icon and the text "Insert paragraph below". When
 * invoked with both an editor and a file, it runs ZeppelinInsertCellBelowAction on the caret's
 * cell through the shared helper.
 */
package com.intellij.bigdatatools.zeppelin.integration.intentions

import com.intellij.bigdatatools.zeppelin.constants.ZeppelinIcons
import com.intellij.codeInsight.intention.PriorityAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

import javax.swing.Icon

class ZeppelinInsertCellBelowIntention : ZeppelinIntentionBase("Insert paragraph below") {
  override fun getPriority() = PriorityAction.Priority.HIGH

  override fun getIcon(flags: Int): Icon = ZeppelinIcons.INSERT_ROW_BELOW

  override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
    file ?: return
    editor ?: return
    ZeppelinIntentionBase.performCurrentCellAction(editor, "ZeppelinInsertCellBelowAction")
  }
}
