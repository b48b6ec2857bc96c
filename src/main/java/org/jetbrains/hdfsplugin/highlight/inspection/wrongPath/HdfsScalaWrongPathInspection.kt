/*
 * Applies the HDFS path check to Scala method calls. With internal features available, each
 * ScMethodCall is passed to every highlight from ScalaMethodCallHighlightProvider along with the
 * problems holder and this inspection. Otherwise the empty visitor turns the inspection off.
 */
package org.jetbrains.hdfsplugin.highlight.inspection.wrongPath

import com.intellij.codeInspection.ProblemsHolder
import com.intellij.psi.PsiElementVisitor
import com.jetbrains.bigdatatools.util.BdIdeRegistryUtil
import org.jetbrains.hdfsplugin.highlight.scala.ScalaMethodCallHighlightProvider
import org.jetbrains.plugins.scala.lang.psi.api.ScalaElementVisitor
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScMethodCall

@Suppress("UnstableApiUsage")
class HdfsScalaWrongPathInspection : PathDependentInspection() {
  override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor {
    if (!BdIdeRegistryUtil.isInternalFeaturesAvailable())
      return PsiElementVisitor.EMPTY_VISITOR
    return object : ScalaElementVisitor() {
      override fun visitMethodCallExpression(call: ScMethodCall?) {
        // The visitor may receive null, and a null call is skipped.
        call ?: return
        for (highlight in ScalaMethodCallHighlightProvider.getHighlights()) {
          // Passing the inspection gives the highlight a way to reach registerFileForUpdate, which
          // feeds the queue shared in PathDependentInspection's companion.
          highlight.processMethodCall(call, holder, this@HdfsScalaWrongPathInspection)
        }
      }
    }
  }

  override fun getStaticDescription() = "Highlight invalid hdfs paths in scala code"
}
