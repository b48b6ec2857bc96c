/*
 * Turns a registered action into a gutter menu entry for one paragraph.
 */
package com.intellij.bigdatatools.zeppelin.editor.gutter

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.psi.PsiElement

/**
 * An entry of the gutter icon's menu: the registered action, performed on the paragraph of the element.
 */
class ZeppelinPopupAction(private val element: PsiElement, private val actionId: String) :
  DumbAwareAction(ActionManager.getInstance().getAction(actionId)?.templatePresentation?.text ?: actionId) {
  override fun actionPerformed(e: AnActionEvent) {
    val action = ActionManager.getInstance().getAction(actionId) ?: return
    // The context holds only the element, under "PsiElementDataId", and its project.
    val dataContext = SimpleDataContext.getSimpleContext(hashMapOf("PsiElementDataId" to element,
                                                                   PlatformDataKeys.PROJECT.name to element.project), null)
    // The action runs at once, with no update() check first.
    action.actionPerformed(AnActionEvent.createFromDataContext("", null, dataContext))
  }
}
