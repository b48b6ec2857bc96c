/*
 * Top node of the Zeppelin structure view: shows the file name with the Zeppelin icon and lists
 * one child per notebook cell, pairing each model cell with its PSI cell.
 */
package com.intellij.bigdatatools.zeppelin.psi

import com.intellij.bigdatatools.notebooks.core.impl.editor.getPsiCells
import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.zeppelin.constants.ZeppelinIcons
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebook
import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.ide.util.treeView.smartTree.TreeElement
import com.intellij.navigation.ItemPresentation

class ZeppelinStructureViewRoot(private val psiFile: ZeppelinPsiFile) : StructureViewTreeElement {
  private val rootPresentation = SimpleItemPresentation(psiFile.name, null, ZeppelinIcons.ZEPPELIN_FILE, ZeppelinIcons.ZEPPELIN_FILE)

  override fun navigate(requestFocus: Boolean) {

  }

  override fun getPresentation(): ItemPresentation = rootPresentation

  override fun getChildren(): Array<TreeElement> {
    // A file not backed by a NotebookVirtualFile, or whose notebook is not a ZeppelinNotebook,
    // yields no children.
    val file = psiFile.virtualFile as? NotebookVirtualFile ?: return arrayOf()
    val psiCells = getPsiCells(psiFile.project, file)
    // zip stops at the shorter list, so unmatched cells are dropped; a null or empty title falls
    // back to a zero-based label, e.g. the third untitled cell becomes "Paragraph #2".
    return ((file.notebook as? ZeppelinNotebook)?.cells?.zip(psiCells) ?: return arrayOf()).mapIndexed { idx, (cell, psiCell) ->
      ZeppelinStructureViewCellElement(psiCell, cell.title.takeIf { !it.isNullOrEmpty() } ?: "Paragraph #$idx")
    }.toTypedArray()
  }

  override fun canNavigate(): Boolean = false

  override fun getValue(): Any = psiFile.name

  override fun canNavigateToSource(): Boolean = false

}
