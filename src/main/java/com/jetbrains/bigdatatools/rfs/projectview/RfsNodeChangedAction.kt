package com.jetbrains.bigdatatools.rfs.projectview

import com.intellij.openapi.application.invokeAndWaitIfNeeded
import javax.swing.tree.TreePath

/**
 * Refreshes the given [nodePath] in the tree model, keeping the expanded paths.
 */
class RfsNodeChangedAction(
  @JvmField
  internal val pane: RfsProjectPane,

  @JvmField
  internal val nodePath: TreePath
) : () -> Unit {
  override fun invoke() {
    // Runs the refresh on the UI thread, blocking the caller until it completes.
    invokeAndWaitIfNeeded(runnable = RfsNodeChangedRefresh(this))
  }
}
