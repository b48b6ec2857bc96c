/*
 * Holds a PSI element as an HdfsPathElement, with value equality from the data class.
 */
package org.jetbrains.hdfsplugin.highlight.condition

import com.intellij.psi.PsiElement

data class VariableElement(val element: PsiElement) : HdfsPathElement
