/*
 * Forces reformat-on-paste for Zeppelin notebook files by wrapping the platform paste handler.
 * When the editor has no project or its document is not a ZeppelinPsiFile, the paste goes to the
 * base handler with settings untouched. Otherwise the application-wide CodeInsightSettings value
 * is saved and set to YES for the duration of the base paste, then restored in the finally block.
 */
package com.intellij.bigdatatools.zeppelin.editor.actions

import com.intellij.bigdatatools.zeppelin.psi.ZeppelinPsiFile
import com.intellij.codeInsight.CodeInsightSettings
import com.intellij.codeInsight.editorActions.PasteHandler
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.actionSystem.EditorActionHandler
import com.intellij.psi.PsiDocumentManager
import com.intellij.util.Producer
import java.awt.datatransfer.Transferable

class ZeppelinPasteHandler(originalAction: EditorActionHandler) : PasteHandler(originalAction) {
  override fun execute(editor: Editor, dataContext: DataContext?, producer: Producer<Transferable>?) {
    val project = editor.project ?: return super.execute(editor, dataContext, producer)
    val file = PsiDocumentManager.getInstance(project).getPsiFile(editor.document) as? ZeppelinPsiFile
               ?: return super.execute(editor, dataContext, producer)

    // Temporarily override the paste reformat setting for Zeppelin files, then restore it
    val settings = CodeInsightSettings.getInstance()
    val old = settings.REFORMAT_ON_PASTE
    settings.REFORMAT_ON_PASTE = CodeInsightSettings.YES
    try {
      super.execute(editor, dataContext, producer)
    }
    catch (ex: Exception) {
      logger.error(ex)
      throw ex
    }
    finally {
      // Exceptions are logged and rethrown, and this restore always runs.
      settings.REFORMAT_ON_PASTE = old
    }
  }

  companion object {
    /**
     * Inside the companion, this is the companion object, so the logger is named after
     * ZeppelinPasteHandler.Companion.
     */
    private val logger = Logger.getInstance(this::class.java)
  }
}
