/*
 * Pairs a PSI cell with its index and whether it is the final cell.
 */
package com.intellij.bigdatatools.notebooks.core.impl.editor

import com.intellij.bigdatatools.notebooks.core.api.psi.PsiCell

data class IndexedCell(val cellIndex: Int, val cell: PsiCell, val isLast: Boolean = false)
