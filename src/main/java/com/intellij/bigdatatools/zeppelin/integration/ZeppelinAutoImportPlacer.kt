/*
 * Extension point for where imports go in a note. isAccepted tells whether a placer applies to a
 * container of references, and findAnchor hands back its anchor, possibly null, through a
 * callback.
 */
package com.intellij.bigdatatools.zeppelin.integration

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement
import javax.swing.Icon

/**
 * A place in a note where auto-import puts its imports.
 */
interface ZeppelinAutoImportPlacer {
  val name: String
  val icon: Icon?
  fun isAccepted(refsContainer: PsiElement): Boolean
  fun findAnchor(refsContainer: PsiElement, callback: (PsiElement?) -> Unit)

  companion object {
    val EP_NAME = ExtensionPointName.create<ZeppelinAutoImportPlacer>("com.intellij.bigdatatools.zeppelin.autoImportPlacer")
  }
}
