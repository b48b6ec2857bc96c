/*
 * Limits which code insight runs on Zeppelin content: canCheck selects elements in Zeppelin files,
 * and isInspectionAvailable then suppresses the Scala file-name inspection on whole files.
 */
package com.intellij.bigdatatools.zeppelin.integration

import com.intellij.bigdatatools.zeppelin.language.ZeppelinLanguage
import com.intellij.codeInspection.InspectionProfileEntry
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.jetbrains.plugins.scala.codeInspection.ScalaFileNameInspection
import org.jetbrains.plugins.scala.util.IntentionAvailabilityChecker

internal class ZeppelinCodeInsightChecker : IntentionAvailabilityChecker() {

  override fun isInspectionAvailable(inspection: InspectionProfileEntry?, psiElement: PsiElement?): Boolean {
    // Returns false only for the pair PsiFile plus ScalaFileNameInspection; every other
    // combination stays available.
    return psiElement !is PsiFile || inspection !is ScalaFileNameInspection
  }

  override fun canCheck(psiElement: PsiElement?): Boolean {
    // A null element or any null link in the chain gives null, which never equals
    // ZeppelinLanguage, so such elements are not checked.
    return psiElement?.containingFile?.viewProvider?.baseLanguage == ZeppelinLanguage
  }
}
