/*
 * Highlights Java literals that carry an HdfsReference with an informational, hyperlink-styled
 * annotation. The class is both annotator and visitor. annotate stores the holder in myHolder and
 * then dispatches the element back to itself, so visitLiteralExpression can annotate only after
 * annotate has set the holder. Both entry points return early unless internal features are
 * enabled.
 */
package org.jetbrains.hdfsplugin.navigation

import com.intellij.lang.annotation.AnnotationHolder
import com.intellij.lang.annotation.Annotator
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.openapi.editor.colors.CodeInsightColors
import com.intellij.psi.JavaElementVisitor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLiteralExpression
import com.jetbrains.bigdatatools.util.BdIdeRegistryUtil

class HdfsJavaReferenceAnnotator : JavaElementVisitor(), Annotator {

  /**
   * This keeps the holder from the latest annotate call. While it is null, the visit adds nothing.
   */
  private var myHolder: AnnotationHolder? = null

  override fun annotate(element: PsiElement, holder: AnnotationHolder) {
    if (!BdIdeRegistryUtil.isInternalFeaturesAvailable())
      return

    myHolder = holder
    element.accept(this)
  }

  override fun visitLiteralExpression(expression: PsiLiteralExpression?) {
    if (!BdIdeRegistryUtil.isInternalFeaturesAvailable())
      return

    // Only an HdfsReference counts, and the annotation spans the whole literal's range.
    expression?.references?.firstOrNull { it is HdfsReference }?.let {
      val annotation = myHolder?.createAnnotation(HighlightSeverity.INFORMATION, expression.textRange, "Ctrl+click to navigate in remote FS view")
      annotation?.textAttributes = CodeInsightColors.INACTIVE_HYPERLINK_ATTRIBUTES
    }
  }
}
