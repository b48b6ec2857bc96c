/*
 * Supplies the pane's root action group; each call gets it from
 * StandaloneCreateConnectionUtil.createRootAddAction for the pane's project.
 */
package com.jetbrains.bigdatatools.rfs.projectview

import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.jetbrains.bigdatatools.settings.paneadd.StandaloneCreateConnectionUtil

internal class RfsRootActionsProvider(private val pane: RfsProjectPane) : () -> DefaultActionGroup {
  override fun invoke(): DefaultActionGroup {
    return StandaloneCreateConnectionUtil.createRootAddAction(pane.myProject)
  }
}
