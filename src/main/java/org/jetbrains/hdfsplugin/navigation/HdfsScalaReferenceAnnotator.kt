/*
 * Highlights Scala literals that carry an HdfsReference. annotate stores the holder in myHolder
 * before dispatching the element to this visitor, so visitLiteral relies on that order. There is
 * no internal-features check.
 */
package org.jetbrains.hdfsplugin.navigation

import com.intellij.lang.annotation.AnnotationHolder
import com.intellij.lang.annotation.Annotator
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.openapi.editor.colors.CodeInsightColors
import com.intellij.psi.PsiElement
import org.jetbrains.plugins.scala.lang.psi.api.ScalaElementVisitor
import org.jetbrains.plugins.scala.lang.psi.api.base.ScLiteral

class HdfsScalaReferenceAnnotator : ScalaElementVisitor(), Annotator {

  private var myHolder: AnnotationHolder? = null

  override fun annotate(element: PsiElement, holder: AnnotationHolder) {
    myHolder = holder
    element.accept(this)
  }

  override fun visitLiteral(expression: ScLiteral?) {
    // A null literal does nothing, and the first HdfsReference among its references triggers one
    // annotation over the whole literal.
    expression?.references?.firstOrNull { it is HdfsReference }?.let {
      val annotation = myHolder?.createAnnotation(HighlightSeverity.INFORMATION, expression.textRange, "Ctrl+click to navigate in remote FS view")
      annotation?.textAttributes = CodeInsightColors.INACTIVE_HYPERLINK_ATTRIBUTES
    }
  }
}
