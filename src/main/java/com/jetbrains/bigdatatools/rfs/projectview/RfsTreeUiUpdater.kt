/*
 * Reinstalls the tree UI, using the patched Darcula UI if Darcula is current and the patched
 * wide-selection UI otherwise, then hides the root.
 */
package com.jetbrains.bigdatatools.rfs.projectview

import com.intellij.ide.ui.laf.darcula.ui.DarculaTreeUI

internal class RfsTreeUiUpdater(private val pane: RfsProjectPane) : Runnable {
  override fun run() {
    pane.myTree.run {
      setUI(if (ui is DarculaTreeUI) pane.PatchedDarculaUI() else pane.PatchedWideSelectionTreeUI())
      isRootVisible = false
    }
  }
}
