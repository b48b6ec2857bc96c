package com.intellij.bigdatatools.notebooks.core.api.psi

import com.intellij.extapi.psi.ASTWrapperPsiElement
import com.intellij.lang.ASTNode

/**
 * The marker that starts a cell and names its interpreter (the marker token is its child).
 */
open class PsiCellMarker(node: ASTNode) : ASTWrapperPsiElement(node)
