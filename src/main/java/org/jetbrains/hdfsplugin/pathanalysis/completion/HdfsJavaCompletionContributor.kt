/*
 * Registers HDFS path completion inside Java string literals, but only if internal features are
 * available when the contributor is constructed. The anonymous provider uses the literal's text,
 * without quotes and surrounding whitespace, both as the path and as the element text.
 */
package org.jetbrains.hdfsplugin.pathanalysis.completion

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.patterns.ElementPattern
import com.intellij.patterns.PlatformPatterns
import com.intellij.psi.JavaTokenType
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.TokenSet
import com.jetbrains.bigdatatools.util.BdIdeRegistryUtil

class HdfsJavaCompletionContributor : CompletionContributor() {
  companion object {
    /**
     * Matches the string literal token leaf at the caret rather than the enclosing expression.
     */
    val pattern: ElementPattern<PsiElement> = PlatformPatterns.psiElement().withElementType(TokenSet.create(JavaTokenType.STRING_LITERAL))
  }

  init {
    if (BdIdeRegistryUtil.isInternalFeaturesAvailable()) {
      extend(CompletionType.BASIC, pattern, object : HdfsCompletionProvider() {
        // Never returns null, so completion always runs for a matching literal.
        override fun getTextFromPosition(parameters: CompletionParameters): String {
          val element = parameters.position
          return getTextFromElement(element)
        }

        override fun getTextFromElement(position: PsiElement): String = position.text.removeSurrounding("\"").trim()

      })
    }
  }
}
