/*
 * Registers the Zeppelin extract-job refactoring for editors only. A Scala provider gets a
 * ZeppelinExtractMethodHandler, and any other provider gets null, so no handler is supplied.
 */
package com.intellij.bigdatatools.zeppelin.refactoring

import com.intellij.lang.refactoring.RefactoringSupportProvider
import com.intellij.refactoring.RefactoringActionHandler
import com.intellij.refactoring.actions.BasePlatformRefactoringAction
import org.jetbrains.plugins.scala.lang.refactoring.ScalaRefactoringSupportProvider

class ZeppelinExtractJobAction: BasePlatformRefactoringAction() {
  override fun isAvailableInEditorOnly() = true
  override fun getRefactoringHandler(provider: RefactoringSupportProvider): RefactoringActionHandler? {
    return if (provider is ScalaRefactoringSupportProvider) {
      ZeppelinExtractMethodHandler()
    } else {
      null
    }
  }
}
