/*
 * Supplies path completion inside Scala string literals by registering an HdfsCompletionProvider
 * for basic completion on Scala string literal tokens. ScalaPathConstantFolder folds the literal
 * up to the completion offset into a path, and only a constant path yields a prefix. Element text
 * is cleared of dummy identifiers and quotes before use. After an item is accepted with Tab,
 * scalaInsertHandler re-parses the enclosing interpolated literal without the token text that
 * followed the caret.
 */
package org.jetbrains.hdfsplugin.pathanalysis.completion

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.patterns.PlatformPatterns
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.kotlin.psi.psiUtil.endOffset
import org.jetbrains.kotlin.psi.psiUtil.startOffset
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementFactory
import org.jetbrains.plugins.scala.lang.psi.impl.base.ScInterpolatedStringLiteralImpl
import org.jetbrains.hdfsplugin.pathanalysis.util.ScalaPathConstantFolder

class HdfsScalaCompletionContributor : CompletionContributor() {
    companion object {
        object scalaInsertHandler : InsertHandler<LookupElement> {
            override fun handleInsert(context: InsertionContext, item: LookupElement) {
                // On Tab, drop the rest of the literal text that followed the caret
                if (context.completionChar == '\t') {
                    val idx = context.selectionEndOffset
                    val element = context.file.findElementAt(idx) ?: return
                    // At the closing quote there is no literal text left to drop.
                    if (element.node.elementType == ScalaTokenTypes.tINTERPOLATED_STRING_END) return
                    // Only tokens inside an interpolated literal are trimmed; anywhere else the
                    // handler does nothing.
                    val scInterp = PsiTreeUtil.getParentOfType(element, ScInterpolatedStringLiteralImpl::class.java) ?: return

                    with(scInterp) {
                        // Example: literal at offset 20 with text `s"/a/bc"`, idx 25 and the token
                        // ending at 27 gives `s"/a/` + `"` = `s"/a/"`.
                        val newText = text.substring(0, idx - startOffset) + text.substring(element.endOffset - startOffset, text.length)
                        // Unlike the Kotlin handler, the text keeps its prefix and quotes, because
                        // it is parsed back as a whole expression.
                        val newExpression = ScalaPsiElementFactory.createElementFromText(newText, ScalaPsiElement::class.java, element.project)
                        replace(newExpression)
                    }
                }
            }
        }
    }

    init {
        val elementPattern =
                PlatformPatterns.psiElement().withElementType(ScalaTokenTypes.STRING_LITERAL_TOKEN_SET)

        extend(CompletionType.BASIC, elementPattern, object : HdfsCompletionProvider() {
            override fun getTextFromPosition(parameters: CompletionParameters): String? {
                val position = parameters.position
                // The completion offset is passed on so that folding stops at the caret, not at
                // the end of the literal.
                val path = ScalaPathConstantFolder.getPath(position, parameters.offset)

                return if (path?.isConstantPath == true) path.constHeader else null
            }

            override fun getTextFromElement(position: PsiElement): String {
                val result = ScalaPathConstantFolder.clearDummyIdentifiers(position.text).removeSurrounding("\"")
                // For an interpolated string token, one more leading quote is removed after the
                // surrounding quotes are stripped.
                return if (position.node.elementType == ScalaTokenTypes.tINTERPOLATED_STRING) result.removePrefix("\"") else result
            }

            override fun getInsertHandler(): InsertHandler<LookupElement>? = scalaInsertHandler
        })
    }
}
