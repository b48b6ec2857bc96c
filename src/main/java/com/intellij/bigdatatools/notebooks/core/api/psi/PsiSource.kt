package com.intellij.bigdatatools.notebooks.core.api.psi

import com.intellij.extapi.psi.ASTWrapperPsiElement
import com.intellij.lang.ASTNode

/**
 * A cell's code after its marker (possibly empty).
 */
open class PsiSource(node: ASTNode) : ASTWrapperPsiElement(node)
