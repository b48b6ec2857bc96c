/*
 * Structure view factory that returns a ZeppelinStructureViewBuilder for Zeppelin PSI files and
 * null for every other file.
 */
package com.intellij.bigdatatools.zeppelin.psi

import com.intellij.ide.structureView.StructureViewBuilder
import com.intellij.lang.PsiStructureViewFactory
import com.intellij.psi.PsiFile

class ZeppelinStructureViewFactory : PsiStructureViewFactory {
  override fun getStructureViewBuilder(psiFile: PsiFile): StructureViewBuilder? =
    (psiFile as? ZeppelinPsiFile)?.let { ZeppelinStructureViewBuilder(it) }
}
