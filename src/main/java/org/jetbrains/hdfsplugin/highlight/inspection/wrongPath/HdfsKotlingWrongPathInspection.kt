/*
 * Runs the same HDFS path check over Kotlin call expressions. When the internal-features check
 * passes, each KtCallExpression goes to every highlight from KotlinMethodCallHighlightProvider;
 * otherwise the empty visitor reports nothing.
 */
package org.jetbrains.hdfsplugin.highlight.inspection.wrongPath

import com.intellij.codeInspection.ProblemsHolder
import com.intellij.psi.PsiElementVisitor
import com.jetbrains.bigdatatools.util.BdIdeRegistryUtil
import org.jetbrains.hdfsplugin.highlight.kotlin.KotlinMethodCallHighlightProvider
import org.jetbrains.kotlin.psi.KtCallExpression
import org.jetbrains.kotlin.psi.KtVisitorVoid

@Suppress("UnstableApiUsage")
class HdfsKotlingWrongPathInspection : PathDependentInspection() {
  override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor {
    if (!BdIdeRegistryUtil.isInternalFeaturesAvailable())
      return PsiElementVisitor.EMPTY_VISITOR
    return object : KtVisitorVoid() {
      /**
       * KtVisitorVoid passes a non-null expression, so unlike the Java and Scala visitors there is
       * no null guard here.
       */
      override fun visitCallExpression(expression: KtCallExpression) {
        for (highlight in KotlinMethodCallHighlightProvider.getHighlights()) {
          // Each highlight gets the same holder, so all their problems land in one report for the
          // file.
          highlight.processMethodCall(expression, holder, this@HdfsKotlingWrongPathInspection)
        }
      }
    }
  }

  override fun getStaticDescription() = "Highlight invalid hdfs paths in kotlin code"
}
