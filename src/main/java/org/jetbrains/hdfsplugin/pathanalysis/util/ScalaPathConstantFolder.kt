package org.jetbrains.hdfsplugin.pathanalysis.util

import com.intellij.psi.PsiElement
import org.jetbrains.hdfsplugin.highlight.condition.ConstantElement
import org.jetbrains.hdfsplugin.highlight.condition.HdfsPath
import org.jetbrains.hdfsplugin.highlight.condition.HdfsPathElement
import org.jetbrains.hdfsplugin.highlight.condition.VariableElement
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.parser.ScalaElementType
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.base.ScInterpolatedStringLiteral
import org.jetbrains.plugins.scala.lang.psi.api.base.ScLiteral
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScBlockExpr
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScReferenceExpression
import org.jetbrains.plugins.scala.lang.psi.util.ScalaConstantExpressionEvaluator

object ScalaPathConstantFolder {

    private const val scalaDummyIdentifier = "+++++++++++++++++++++++"

    fun clearDummyIdentifiers(path: String): String {
        return path.replace(scalaDummyIdentifier, "").replace("IntellijIdeaRulezzz", "")
    }

    private fun pathFromInterpolatedString(interp: ScInterpolatedStringLiteral, stopPoint: PsiElement, offset: Int?): HdfsPath? {
        val constantFolder = ScalaConstantExpressionEvaluator()
        // Only if it is `s` kind of prefix
        // TODO support other prefixes?
        val prefix = interp.firstChild
        if (!(prefix.node.elementType == ScalaElementType.INTERPOLATED_PREFIX_LITERAL_REFERENCE() &&
                        prefix.text == "s"))
            return null

        fun pathFromElement(element: PsiElement): HdfsPathElement {
            var stringValue: String? =
                    if (element is ScalaPsiElement)
                        constantFolder.computeConstantExpression(element, false)?.toString()
                    else element.text

            return if (stringValue == null) {
                VariableElement(element)
            } else {
                if (offset != null) {
                    if (element.textRange.contains(offset)) {
                        stringValue = stringValue.substring(0, offset - element.textRange.startOffset)
                    }
                    stringValue = clearDummyIdentifiers(stringValue)
                }
                val startsWithString = element.prevSibling?.node?.elementType == ScalaElementType.INTERPOLATED_PREFIX_LITERAL_REFERENCE()
                if (startsWithString) {
                    stringValue = stringValue.removePrefix("\"")
                }
                if (element.nextSibling == null)
                    stringValue = stringValue.removeSuffix("\"")
                ConstantElement(stringValue)
            }
        }

        /*
         * An interpolated string (s-kind) in psi is represented as:
         * <interpolated string>                Node          (1)            Stored reference in HdfsPath
         *               |                                                  <offset> string
         *               +------> <prefix>                                  "path/"
         *               |                                                  <ref> date
         *               +------> <string>       String        (2)
         *               |                                                  <offset> string (raw string ends here - "path/${date}/name.txt")
         *               +------> <refexp>       Ref           (3)
         *               |                                                  <offset> string
         *               +------> <string>       String        (2)
         *               |                                                  "/name.txt"
         *               +------> <'>            String Literal
         * */
        fun traverseChildren(
                child: PsiElement?,
                acc: List<HdfsPathElement>,
                expectInterpolated: Boolean
        ): HdfsPath? {
            return when {
                child != null && child == stopPoint ->
                    HdfsPath(acc + pathFromElement(child))
                // If it is == null then the end of the string was reached without finding stopPoint
                child == null -> HdfsPath(acc)

                child.text == "\$" &&
                        child.node.elementType == ScalaTokenTypes.tINTERPOLATED_STRING_INJECTION -> {
                    val nextSibling = child.nextSibling
                    if (nextSibling != null)
                        traverseChildren(nextSibling, acc, expectInterpolated = true)
                    else
                        null
                }
                child is ScReferenceExpression -> {
                    if (expectInterpolated) {
                        val value = constantFolder.computeConstantExpression(child, false)
                        val pathElement = value?.let { ConstantElement(value.toString()) }
                                ?: VariableElement(child)
                        traverseChildren(child.nextSibling, acc + pathFromElement(child), false)
                    } else null
                }
                child is ScBlockExpr -> {
                    if (expectInterpolated) {
                        val expr = child.resultExpression()
                        if (expr.isEmpty)
                            null
                        else {
                            val nextSibling = child.nextSibling
                            traverseChildren(nextSibling, acc + pathFromElement(expr.get()), false)
                        }
                    } else null
                }
                else -> traverseChildren(child.nextSibling, acc + pathFromElement(child), false)
            }
        }

        return traverseChildren(prefix.nextSibling, emptyList(), expectInterpolated = false)
    }

    fun getPath(expr: PsiElement, offset: Int? = null): HdfsPath? {
        val parent = expr.parent
        return when {
            parent is ScInterpolatedStringLiteral
            -> pathFromInterpolatedString(parent, expr, offset)
            else -> {
                val constantFolder = ScalaConstantExpressionEvaluator()
                val value = constantFolder.computeConstantExpression(if (parent is ScLiteral) parent else expr, false)
                value?.toString()?.let { HdfsPath(if (offset != null) clearDummyIdentifiers(it) else it) }
            }
        }
    }
}
