/*
 * Structure view model for a Zeppelin file, linked to the editor through its base class, whose
 * tree starts at a ZeppelinStructureViewRoot.
 */
package com.intellij.bigdatatools.zeppelin.psi

import com.intellij.ide.structureView.StructureViewModel
import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.ide.structureView.TextEditorBasedStructureViewModel
import com.intellij.openapi.editor.Editor

class ZeppelinStructureViewModel(psiFile: ZeppelinPsiFile, editor: Editor?) : TextEditorBasedStructureViewModel(editor, psiFile),
                                                                               StructureViewModel.ElementInfoProvider {
  /**
   * The cast holds because the constructor only accepts a ZeppelinPsiFile; each call builds a new
   * root.
   */
  override fun getRoot(): StructureViewTreeElement = ZeppelinStructureViewRoot(psiFile as ZeppelinPsiFile)

  override fun isAlwaysShowsPlus(element: StructureViewTreeElement?): Boolean = false

  override fun isAlwaysLeaf(element: StructureViewTreeElement?): Boolean = false
}
