/*
 * Produces a path candidate from a Java literal expression's text, and null for any other element.
 */
package org.jetbrains.hdfsplugin.navigation

import com.intellij.psi.PsiElement
import com.intellij.psi.impl.java.stubs.JavaStubElementTypes

class JavaReferenceProvider : HdfsReferenceProviderBase() {
  override fun getPathFromElement(element: PsiElement): String? =
    if (JavaStubElementTypes.LITERAL_EXPRESSION == element.node.elementType) {
      // The quotes are dropped only when present at both ends, so a non-string literal such as 42
      // comes back unchanged.
      element.text.removeSurrounding(
        "\""
      )
    } else {
      null
    }
}
