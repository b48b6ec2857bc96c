/*
 * A toolbar toggle shows or hides the minimap by flipping the shared config's disabled flag, then
 * announces a change that needs a UI rebuild.
 */
package org.intellij.minimap.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.RightAlignedToolbarAction
import com.intellij.openapi.project.DumbAwareToggleAction
import org.intellij.minimap.MiniMapIcons
import org.intellij.minimap.config.ConfigService

class ToggleMiniMapAction : DumbAwareToggleAction("Show/hide minimap",
                                                  "Show/hide minimap", MiniMapIcons.MINIMAP), RightAlignedToolbarAction {

  override fun isSelected(e: AnActionEvent): Boolean {
    // A null state counts as disabled, so the toggle reads as off.
    return !(ConfigService.getInstance().state?.disabled ?: true)
  }

  override fun setSelected(e: AnActionEvent, state: Boolean) {
    val configService = ConfigService.getInstance()
    configService.state?.apply {
      // Selected means shown, so the flag is the inverse of the toggle state; nothing is stored or
      // announced when the state is null.
      disabled = !state
      configService.configChangeCallback.notify(ConfigService.ConfigChangeType.WithUiRebuild)
    }
  }
}
