/*
 * Highlights Kotlin string templates that carry an HdfsReference. annotate saves the holder in
 * myHolder and then dispatches the element to this visitor, so visitStringTemplateExpression
 * depends on that order. Unlike the Java annotator, it has no internal-features check.
 */
package org.jetbrains.hdfsplugin.navigation

import com.intellij.lang.annotation.AnnotationHolder
import com.intellij.lang.annotation.Annotator
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.openapi.editor.colors.CodeInsightColors
import com.intellij.psi.PsiElement
import org.jetbrains.kotlin.psi.KtStringTemplateExpression
import org.jetbrains.kotlin.psi.KtVisitorVoid

class HdfsKotlinReferenceAnnotator : KtVisitorVoid(), Annotator {

  private var myHolder: AnnotationHolder? = null

  override fun annotate(element: PsiElement, holder: AnnotationHolder) {
    myHolder = holder
    element.accept(this)
  }

  override fun visitStringTemplateExpression(expression: KtStringTemplateExpression) {
    // The first HdfsReference is enough, and the annotation covers the template's full text range.
    expression.references.firstOrNull { it is HdfsReference }?.let {
      val annotation = myHolder?.createAnnotation(HighlightSeverity.INFORMATION, expression.textRange, "Ctrl+click to navigate in remote FS view")
      annotation?.textAttributes = CodeInsightColors.INACTIVE_HYPERLINK_ATTRIBUTES
    }
  }
}
