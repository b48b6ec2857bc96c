/*
 * A Find action for tables shown in a BdiDecoratableEditor. update shows and enables it only while
 * that editor is not loading. actionPerformed starts a BdiEditorSearchSession only when the
 * editor's focused component is a MaterialJBScrollPane whose table supports search.
 */
package com.jetbrains.bigdatatools.table.editor

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.project.DumbAwareAction
import com.jetbrains.bigdatatools.table.MaterialJBScrollPane

class BdiEditorSearchAction : DumbAwareAction("Find...") {
  override fun actionPerformed(e: AnActionEvent) {
    // This hard cast depends on update having hidden the action for any other kind of editor.
    val editor = LangDataKeys.FILE_EDITOR.getData(e.dataContext) as BdiDecoratableEditor

    ((editor.preferredFocusedComponent as? MaterialJBScrollPane)?.table as? SearchAwareMaterialTable)?.let {
      BdiEditorSearchSession(e.project!!, editor, it).start()
    }
  }

  override fun update(e: AnActionEvent) {
    val editor = LangDataKeys.FILE_EDITOR.getData(e.dataContext) as? BdiDecoratableEditor
    // A missing editor, or one of another type, counts as disabled.
    val disabled = editor?.isInLoadingState ?: true

    e.presentation.isEnabled = !disabled
    e.presentation.isVisible = !disabled
  }
}
