/*
 * A project view tree whose data lookups hand out the cut, copy and paste providers of the pane's
 * copy-paste support, so the platform clipboard actions work on this tree; other data ids give
 * null.
 */
package com.jetbrains.bigdatatools.rfs.projectview

import com.intellij.ide.projectView.impl.ProjectViewTree
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.actionSystem.PlatformDataKeys
import javax.swing.tree.TreeModel

class RfsProjectTree(private val pane: RfsProjectPane, model: TreeModel) : ProjectViewTree(model), DataProvider {
  override fun getData(dataId: String): Any? {
    return when {
      PlatformDataKeys.CUT_PROVIDER.`is`(dataId) -> pane.myCopyPasteSupport.cutProvider
      PlatformDataKeys.COPY_PROVIDER.`is`(dataId) -> pane.myCopyPasteSupport.copyProvider
      PlatformDataKeys.PASTE_PROVIDER.`is`(dataId) -> pane.myCopyPasteSupport.pasteProvider
      else -> null
    }
  }
}
