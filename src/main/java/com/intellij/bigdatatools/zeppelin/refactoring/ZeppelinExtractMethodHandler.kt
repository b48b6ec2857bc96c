/*
 * Turns the selected Scala code, or the expressions at the caret, into a job held for the project.
 * invoke resolves the file's Scala view and collects the elements. It builds a dummy holder
 * spanning the first element's start to the last element's end. ZeppelinRefactoringUtil converts
 * that holder into an ExtractedJobInfo, which is stored in ExtractedJobHolderComponent for
 * PlaceExtractedJobAction, and a hint points the user to the project view.
 */
package com.intellij.bigdatatools.zeppelin.refactoring

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.refactoring.RefactoringActionHandler
import com.intellij.refactoring.introduceVariable.IntroduceVariableBase
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.actions.ScalaActionUtil
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.refactoring.util.ScalaRefactoringUtil

class ZeppelinExtractMethodHandler() : RefactoringActionHandler {
  override fun invoke(project: Project, editor: Editor?, file: PsiFile?, dataContext: DataContext?) {
    // A file without a Scala view yields null, and then nothing happens.
    extractScalaFile(file)?.let { scalaFile ->
      extractRefactoringElements(scalaFile as ScalaFile, editor!!) { elements ->
        if (elements.isEmpty()) return@extractRefactoringElements

        // The range runs from the first element through the last, so any text between them is
        // included too.
        val (dummyFile, payloadStart, signatureEnd) = ZeppelinRefactoringUtil.createDummyHolder(scalaFile, elements.first().textRange.startOffset, elements.last().textRange.endOffset)

        val fileInfo = ZeppelinRefactoringUtil.processDummyHolder(dummyFile, payloadStart, signatureEnd)
        ExtractedJobHolderComponent.getInstance(project).setJobText(fileInfo)
        ScalaActionUtil.showHint(editor, "Job saved. You can create file with the job using context menu in the project view")
      }
    }
  }

  /**
   * The element-array entry point does nothing, and only the editor form extracts a job.
   */
  override fun invoke(project: Project, elements: Array<out PsiElement>, dataContext: DataContext?) = Unit

  private fun extractScalaFile(el: PsiElement?): PsiFile? = el?.containingFile?.viewProvider?.getPsi(ScalaLanguage.INSTANCE)

  private fun extractRefactoringElements(file: ScalaFile, editor: Editor, chosenConsumer: (List<PsiElement>) -> Unit) {
    // With a selection, the selected Scala elements are used. Otherwise the expressions at the
    // caret offset are collected, and an empty result makes invoke stop.
    if (editor.selectionModel.hasSelection()) {

      val scalaElements = ScalaRefactoringUtil.selectedElements(editor, file, false).iterator()
      val resultList = ArrayList<PsiElement>()
      while (scalaElements.hasNext()) {
        resultList.add(scalaElements.next())
      }

      chosenConsumer(resultList)

    } else chosenConsumer(IntroduceVariableBase.collectExpressions(file as PsiFile, editor, editor.caretModel.offset).toList())
  }
}
