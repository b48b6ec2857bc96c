/*
 * Offers a "Current Cell" auto-import placement that anchors imports at the source start of the
 * cell found by findCurrentCell.
 */
package com.intellij.bigdatatools.zeppelin.integration

import com.intellij.psi.PsiElement
import javax.swing.Icon

class ZeppelinCurrentCellPlacer : ZeppelinAutoImportPlacer {
  override val name: String
    get() = "Current Cell"

  override val icon: Icon?
    get() = null

  override fun isAccepted(refsContainer: PsiElement): Boolean {
    // If both lookups return the same cell, or both return null, this choice is hidden.
    return ZeppelinAutoImportUtil.findCurrentCell(refsContainer) != ZeppelinAutoImportUtil.findFirstCell(refsContainer)
  }

  override fun findAnchor(refsContainer: PsiElement, callback: (PsiElement?) -> Unit) {
    val currentCell = ZeppelinAutoImportUtil.findCurrentCell(refsContainer)
    // Without a current cell the callback still runs, receiving null as the anchor.
    val anchor = if (currentCell != null) {
      ZeppelinAutoImportUtil.findSourceStart(currentCell, refsContainer.language)
    }
    else {
      null
    }
    callback(anchor)
  }
}
