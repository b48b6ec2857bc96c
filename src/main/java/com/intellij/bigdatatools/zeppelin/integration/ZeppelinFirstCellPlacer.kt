/*
 * Offers a "First Cell" auto-import placement that anchors imports at the source start of the cell
 * found by findFirstCell.
 */
package com.intellij.bigdatatools.zeppelin.integration

import com.intellij.psi.PsiElement
import javax.swing.Icon

class ZeppelinFirstCellPlacer : ZeppelinAutoImportPlacer {
  override val name: String
    get() = "First Cell"

  override val icon: Icon?
    get() = null

  /**
   * This placement is offered for every container, unlike the current-cell one.
   */
  override fun isAccepted(refsContainer: PsiElement): Boolean = true

  override fun findAnchor(refsContainer: PsiElement, callback: (PsiElement?) -> Unit) {
    val firstCell = ZeppelinAutoImportUtil.findFirstCell(refsContainer)
    // When no first cell exists, null is passed to the callback.
    val anchor = if (firstCell != null) {
      ZeppelinAutoImportUtil.findSourceStart(firstCell, refsContainer.language)
    }
    else {
      null
    }
    callback(anchor)
  }
}
