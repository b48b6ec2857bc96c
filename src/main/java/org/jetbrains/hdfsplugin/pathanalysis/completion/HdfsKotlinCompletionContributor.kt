/*
 * Supplies path completion inside Kotlin string templates by registering an HdfsCompletionProvider
 * for basic completion on identifier, long-template-end and literal-text tokens. For each request,
 * getText works out which template entries lie before the caret and asks KtPathConstantFolder to
 * fold them into a path. Only a constant path yields a prefix to complete. After an item is
 * accepted with Tab, kotlinInsertHandler rebuilds the enclosing template without the literal text
 * that followed the caret.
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
import com.intellij.psi.tree.TokenSet
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.hdfsplugin.pathanalysis.util.KtPathConstantFolder
import org.jetbrains.kotlin.lexer.KtTokens
import org.jetbrains.kotlin.psi.KtPsiFactory
import org.jetbrains.kotlin.psi.KtStringTemplateExpression
import org.jetbrains.kotlin.psi.psiUtil.endOffset
import org.jetbrains.kotlin.psi.psiUtil.startOffset
import kotlin.text.removeSurrounding

class HdfsKotlinCompletionContributor : CompletionContributor() {
    companion object {
        /**
         * Leaf tokens where completion may start: identifiers of simple `$name` entries, the
         * closing brace of `${...}` entries, and plain literal text.
         */
        val tokenSet = TokenSet.create(KtTokens.IDENTIFIER, KtTokens.LONG_TEMPLATE_ENTRY_END, KtTokens.REGULAR_STRING_PART)

        /**
         * Returns the constant prefix of the path up to the caret's entry, or null when the caret
         * is not inside a template entry or the folded path is not constant.
         */
        fun getText(position: PsiElement): String? {
            val parent = position.parent ?: return null
            // An identifier sits one level deeper (token, reference expression, entry), so it
            // climbs one extra parent to reach the template entry.
            val element = if (position.node?.elementType == KtTokens.IDENTIFIER) parent.parent else parent
            val grandParent = element?.parent
            if (grandParent is KtStringTemplateExpression) {
                val prevElements =
                        grandParent.entries.takeWhile { it != element } + element!!
                val path = KtPathConstantFolder.getPath(prevElements)
                if (path?.isConstantPath == true) {
                    return path.constHeader
                }
            }
            return null
        }

        object kotlinInsertHandler : InsertHandler<LookupElement> {
            override fun handleInsert(context: InsertionContext, item: LookupElement) {
                // On Tab, drop the rest of the string part that followed the caret
                if (context.completionChar == '\t') {
                    val idx = context.selectionEndOffset
                    val element = context.file.findElementAt(idx) ?: return

                    if (element.node.elementType == KtTokens.REGULAR_STRING_PART) {
                        val template = PsiTreeUtil.getParentOfType(element, KtStringTemplateExpression::class.java) ?: return

                        with(template) {
                            // Example: template at offset 10 with text `"/a/bc"`, idx 14 and
                            // string part ending at 16 gives `"/a/` + `"` = `"/a/"`.
                            val newText = text.substring(0, idx - startOffset) +
                                    text.substring(element.endOffset - startOffset, text.length)

                            val newTemplate = KtPsiFactory(context.project)
                                    .createStringTemplate(newText.removeSurrounding("\""))
                            // The whole template is swapped for the rebuilt one, so the old PSI
                            // elements held here are no longer valid afterwards.
                            replace(newTemplate)
                        }
                    }
                }
            }
        }
    }

    init {
        val elementPattern =
                PlatformPatterns.psiElement().withElementType(tokenSet)

        extend(CompletionType.BASIC, elementPattern, object : HdfsCompletionProvider() {
            override fun getTextFromPosition(parameters: CompletionParameters): String? {
                val position = parameters.position

                return getText(position)
            }

            // Strip the completion dummy identifier inserted by the platform
            override fun getTextFromElement(position: PsiElement) = position.text.replace("IntellijIdeaRulezzz", "")

            override fun getInsertHandler() = kotlinInsertHandler
        })
    }
}
