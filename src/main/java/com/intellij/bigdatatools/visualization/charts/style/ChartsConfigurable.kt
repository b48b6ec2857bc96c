/*
 * Connects the chart settings page to the stored chart settings through a panel that is created
 * lazily. createComponent builds the panel once and keeps it until disposeUIResources drops it.
 * While the panel exists, reset, isModified and apply pass work to it. apply copies each value the
 * panel yields into ChartsConfig's settings object and then reloads the shared ChartStyle, so open
 * charts use the new values.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.openapi.options.SearchableConfigurable
import javax.swing.JComponent
import org.jetbrains.annotations.Nls

class ChartsConfigurable : SearchableConfigurable {
  /**
   * Null before createComponent and after disposeUIResources; during that time reset and apply do
   * nothing and isModified reports false.
   */
  private var configurationPanel: ChartsConfigurationPanel? = null

  override fun reset() {
    configurationPanel?.initFromSettings()
  }

  override fun apply() {
    val panel = configurationPanel ?: return

    val settings = ChartsConfig.getInstance().settings
    // Each setting is written only when the panel yields a value, so an empty selection leaves the
    // stored value unchanged; colors are stored as packed RGB ints.
    panel.backgroundColor.selectedColor?.let { settings.backgroundColor = it.rgb }

    panel.axesLineColor.selectedColor?.let { settings.axesColor = it.rgb }
    // toIntOrNull turns "12" into 12, but "12px" or blank text gives null, so the stored length
    // stays as it was.
    panel.axesTickLength.text?.toIntOrNull()?.let { settings.axesTickLength = it }
    panel.axesTextOffset.text?.toIntOrNull()?.let { settings.axesTextOffset = it }
    panel.axesFontColor.selectedColor?.let { settings.axesFont.color = it.rgb }
    // The cast expects the combo to hold Float items; any other type throws ClassCastException,
    // and the settings assigned before it stay written.
    panel.axesFontSize.selectedItem?.let { settings.axesFont.size = it as Float }

    panel.gridColor.selectedColor?.let { settings.gridColor = it.rgb }

    panel.legendFontSize.selectedItem?.let { settings.legendFont.size = it as Float }
    panel.legendFontColor.selectedColor?.let { settings.legendFont.color = it.rgb }

    panel.hintBackColor.selectedColor?.let { settings.hintBackColor = it.rgb }
    panel.hintFontSize.selectedItem?.let { settings.hintFont.size = it as Float }
    panel.hintFontColor.selectedColor?.let { settings.hintFont.color = it.rgb }

    panel.axesTitleFontSize.selectedItem?.let { settings.axesTitleFont.size = it as Float }
    panel.axesTitleFontColor.selectedColor?.let { settings.axesTitleFont.color = it.rgb }


    panel.chartTitleFontSize.selectedItem?.let { settings.chartTitleFont.size = it as Float }
    panel.chartTitleFontColor.selectedColor?.let { settings.chartTitleFont.color = it.rgb }


    // Runs after every field is copied, so the style reloads from the complete settings in one
    // step.
    ChartStyle.instance.loadFromSettings(settings)
  }

  override fun createComponent(): JComponent? {
    // Reusing an existing panel keeps any edits the user has not yet applied.
    if (configurationPanel == null) {
      configurationPanel = ChartsConfigurationPanel()
    }
    return configurationPanel!!.panel
  }

  override fun isModified(): Boolean {
    return configurationPanel?.isModified ?: false
  }

  override fun getDisplayName(): @Nls String {
    return "Charts settings"
  }

  override fun disposeUIResources() {
    this@ChartsConfigurable.configurationPanel = null
  }

  override fun getHelpTopic(): String? {
    return ""
  }

  override fun getId(): String {
    return ID
  }

  companion object {
    const val ID = "Settings.Inlays.Charts"
  }
}
