/*
 * Builds the structure view for a Zeppelin file by creating a new ZeppelinStructureViewModel over
 * the stored file and the given, possibly null, editor.
 */
package com.intellij.bigdatatools.zeppelin.psi

import com.intellij.ide.structureView.StructureViewModel
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder
import com.intellij.openapi.editor.Editor

class ZeppelinStructureViewBuilder(private val psiFile: ZeppelinPsiFile) : TreeBasedStructureViewBuilder() {
  override fun createStructureViewModel(editor: Editor?): StructureViewModel = ZeppelinStructureViewModel(psiFile, editor)
}
