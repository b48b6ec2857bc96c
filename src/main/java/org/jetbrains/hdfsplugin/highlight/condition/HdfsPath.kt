/*
 * Models a path as constant text and variable pieces, so that paths built in code can be joined
 * and their known prefix read.
 */
package org.jetbrains.hdfsplugin.highlight.condition

import com.intellij.psi.PsiElement
import java.io.File

class HdfsPath(val path: List<HdfsPathElement>) {

    /**
     * Joins the leading constants up to the first variable, e.g. ["/a", "/b", var, "/c"] gives
     * "/a/b".
     */
    val constHeader = path.takeWhile { it is ConstantElement }
        .fold("") { acc, element -> acc + (element as ConstantElement).text }

    val isConstantPath = path.all { it is ConstantElement }

    /**
     * Platform separators become '/' so the text matches remote path syntax.
     */
    constructor(stringPath: String) : this(
        listOf(ConstantElement(stringPath.replace(File.separatorChar, '/'))))

    constructor(variableElement: PsiElement) : this(listOf(VariableElement(variableElement)))

    fun append(other: HdfsPath): HdfsPath {
        return HdfsPath(path + other.path)
    }
}
