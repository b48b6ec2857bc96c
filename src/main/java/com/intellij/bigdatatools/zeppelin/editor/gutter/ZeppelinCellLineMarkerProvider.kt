/*
 * Creates line markers for Zeppelin notebooks. Only cell-marker elements inside a ZeppelinPsiFile
 * get a ZeppelinLineMarkerInfo, anchored on the marker's first child. Every other element gets
 * null.
 */
package com.intellij.bigdatatools.zeppelin.editor.gutter

import com.intellij.bigdatatools.notebooks.core.api.psi.PsiCellMarker
import com.intellij.bigdatatools.zeppelin.psi.ZeppelinPsiFile
import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.codeInsight.daemon.LineMarkerProvider
import com.intellij.psi.PsiElement

class ZeppelinCellLineMarkerProvider : LineMarkerProvider {
  override fun getLineMarkerInfo(element: PsiElement): LineMarkerInfo<*>? {
    if (element.containingFile is ZeppelinPsiFile && element is PsiCellMarker) {
      return ZeppelinLineMarkerInfo(element.firstChild).apply {
        // The separator colour is set to null, so no separator line is drawn with the marker.
        separatorColor = null
      }
    }
    return null
  }
}
