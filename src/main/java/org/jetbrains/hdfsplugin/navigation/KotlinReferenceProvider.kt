/*
 * Takes a Kotlin string template's raw text without its enclosing quotes as the path; any other
 * element gives null.
 */
package org.jetbrains.hdfsplugin.navigation

import com.intellij.psi.PsiElement
import org.jetbrains.kotlin.psi.stubs.elements.KtStubElementTypes

class KotlinReferenceProvider : HdfsReferenceProviderBase() {
  override fun getPathFromElement(element: PsiElement): String? =
    if (element.node.elementType == KtStubElementTypes.STRING_TEMPLATE) element.text.removeSurrounding("\"") else null
}
