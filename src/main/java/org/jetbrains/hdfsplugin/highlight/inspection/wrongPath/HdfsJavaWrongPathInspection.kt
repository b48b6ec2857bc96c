/*
 * Checks Java method calls for HDFS path problems. When the internal-features check passes, each
 * visited call goes in turn to every highlight from JavaMethodCallHighlightProvider, and all of
 * them report into the same ProblemsHolder.
 */
package org.jetbrains.hdfsplugin.highlight.inspection.wrongPath

import com.intellij.codeInspection.ProblemsHolder
import com.intellij.psi.JavaElementVisitor
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiMethodCallExpression
import com.jetbrains.bigdatatools.util.BdIdeRegistryUtil
import org.jetbrains.hdfsplugin.highlight.java.JavaMethodCallHighlightProvider

@Suppress("UnstableApiUsage")
class HdfsJavaWrongPathInspection : PathDependentInspection() {
  override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor {
    if (!BdIdeRegistryUtil.isInternalFeaturesAvailable())
      // With internal features off, the empty visitor means this inspection reports nothing for
      // any file.
      return PsiElementVisitor.EMPTY_VISITOR
    return object : JavaElementVisitor() {
      override fun visitMethodCallExpression(expression: PsiMethodCallExpression?) {
        // The Java visitor's parameter is nullable, so a null call is skipped before any highlight
        // sees it.
        expression ?: return
        for (highlight in JavaMethodCallHighlightProvider.getHighlights()) {
          // The third argument is this inspection, whose registerFileForUpdate queues the file in
          // the list shared through PathDependentInspection's companion.
          highlight.processMethodCall(expression, holder, this@HdfsJavaWrongPathInspection)
        }
      }
    }
  }

  override fun getStaticDescription() = "Highlight invalid hdfs paths in java code"
}
