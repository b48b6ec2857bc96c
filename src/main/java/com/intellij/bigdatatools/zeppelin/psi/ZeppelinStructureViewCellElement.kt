/*
 * A leaf of the structure view. Its value is the PSI cell, and it shows the given title with the
 * Zeppelin file icon. Navigation is handed to ZeppelinStructureViewUtil.navigateImpl.
 */
package com.intellij.bigdatatools.zeppelin.psi

import com.intellij.bigdatatools.notebooks.core.api.psi.PsiCell
import com.intellij.bigdatatools.zeppelin.constants.ZeppelinIcons
import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.ide.util.treeView.smartTree.TreeElement
import com.intellij.navigation.ItemPresentation

/**
 * A paragraph in the structure view: its title, or "Paragraph #n"; choosing it moves the caret to it.
 */
class ZeppelinStructureViewCellElement(private val psiCell: PsiCell, title: String) : StructureViewTreeElement {
  /**
   * The same icon is given as the open icon, so getIcon shows it whether or not the node is open.
   */
  private val presentation = SimpleItemPresentation(title, null, ZeppelinIcons.ZEPPELIN_FILE, ZeppelinIcons.ZEPPELIN_FILE)

  override fun getPresentation(): ItemPresentation = presentation
  override fun getChildren(): Array<TreeElement> = arrayOf()
  override fun getValue(): Any = psiCell
  override fun navigate(requestFocus: Boolean) = ZeppelinStructureViewUtil.navigateImpl(psiCell, requestFocus)
  override fun canNavigate(): Boolean = true
  /**
   * Navigation is always offered, with no check on the cell.
   */
  override fun canNavigateToSource(): Boolean = true
}
