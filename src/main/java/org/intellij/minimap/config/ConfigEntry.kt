/*
 * A settings page copies values between the shared Config and a ConfigPanel. createComponent
 * builds the panel and fills it through reset, and isModified compares the two field by field.
 * apply writes the panel values back and notifies listeners, while disposeUIResources drops the
 * panel so later reset and isModified calls do nothing.
 */
package org.intellij.minimap.config

import com.intellij.openapi.options.Configurable
import javax.swing.JComponent

class ConfigEntry : Configurable {

  private var panel: ConfigPanel? = null

  private val configService = ConfigService.getInstance()
  /**
   * Construction fails if the service returns no state.
   */
  private val config = configService.state!!

  override fun getDisplayName() = "MiniMap"

  override fun createComponent(): JComponent {
    panel = ConfigPanel()
    reset()
    return panel!!.root
  }

  override fun isModified(): Boolean {
    panel ?: return false
    return config.disabled != panel!!.isDisabled
           || config.locked != panel!!.isLocked
           || config.width != panel!!.width
           || config.filterType != panel!!.filter
           || config.rightAligned != panel!!.isRightAligned
  }

  override fun apply() {
    // Nothing is written or announced when no field differs.
    if (!isModified) return

    // Alignment, visibility and filter changes require the UI to be rebuilt
    val needToReconstructUi = config.rightAligned != panel!!.isRightAligned
                              || config.disabled != panel!!.isDisabled
                              || config.filterType != panel!!.filter
    // The rebuild decision must be taken before these writes, because afterwards the config and
    // the panel agree; a change to width or lock alone sends Normal.
    config.disabled = panel!!.isDisabled
    config.locked = panel!!.isLocked
    config.width = panel!!.width
    config.filterType = panel!!.filter
    config.rightAligned = panel!!.isRightAligned
    configService.configChangeCallback.notify(
      if (needToReconstructUi) ConfigService.ConfigChangeType.WithUiRebuild
      else ConfigService.ConfigChangeType.Normal)
  }

  override fun reset() {
    panel ?: return
    panel!!.isDisabled = config.disabled
    panel!!.isLocked = config.locked
    panel!!.width = config.width
    panel!!.filter = config.filterType
    panel!!.isRightAligned = config.rightAligned
  }

  override fun disposeUIResources() {
    panel = null
  }
}
