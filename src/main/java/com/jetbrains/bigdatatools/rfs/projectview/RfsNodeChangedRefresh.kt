/*
 * Saves expanded paths, refreshes the action's node path in the model, then restores expansion.
 */
package com.jetbrains.bigdatatools.rfs.projectview

internal class RfsNodeChangedRefresh(
  private val action: RfsNodeChangedAction,
) : () -> Unit {
  override fun invoke() {
    with(action) {
      pane.saveExpandedPaths()
      pane.myTreeModel.processNodeChanged(nodePath)
      pane.restoreExpandedPaths()
    }
  }
}
