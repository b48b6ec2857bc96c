/*
 * Gives the text of a Scala string literal without enclosing quotes; other elements and non-string
 * literals give null.
 */
package org.jetbrains.hdfsplugin.navigation

import com.intellij.psi.PsiElement
import org.jetbrains.plugins.scala.lang.psi.api.base.ScLiteral

class ScalaReferenceProvider : HdfsReferenceProviderBase() {
  override fun getPathFromElement(element: PsiElement): String? = (element as? ScLiteral)?.takeIf(ScLiteral::isString)?.text
    ?.removeSurrounding("\"")
}
