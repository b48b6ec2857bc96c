/*
 * Persists chart styling per colour scheme in ChartsConfig.xml as a platform service. The settings
 * getter chooses "darkula" or "default" from the current theme. It creates and stores the scheme's
 * defaults in schemes on first access, so any later edits to the returned object are saved. On
 * load, the stored bean's properties are copied onto this instance.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.ServiceManager
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.ui.Gray
import com.intellij.util.ui.UIUtil
import com.intellij.util.xmlb.XmlSerializerUtil
import java.awt.Color

@State(name = "ChartsConfig", storages = [Storage("ChartsConfig.xml")])
class ChartsConfig : PersistentStateComponent<ChartsConfig> {
  companion object {
    fun getInstance(): ChartsConfig = ServiceManager.getService(ChartsConfig::class.java)
  }

  /**
   * The map is a var so the XML serializer can replace it wholesale when state is loaded.
   */
  var schemes: HashMap<String, ChartConfig> = HashMap()

  data class FontInfo(var size: Float = 10f,
                      var color: Int = 0)

  /**
   * Because getOrPut stores the default object, callers get the live map entry; for example,
   * setting settings.gridColor under the dark theme changes schemes["darkula"] and is persisted.
   */
  val settings: ChartConfig get() {
    val schemeName = if (UIUtil.isUnderDarcula()) "darkula" else "default"
    return schemes.getOrPut(schemeName) { getDefaultSettings(schemeName) }
  }

  private fun getDefaultSettings(schemeName: String): ChartConfig {
    // Dark defaults start from the light ChartConfig and override only colours; font sizes, tick
    // length, offsets and title positions stay identical.
    if (schemeName == "darkula") {
      val config = ChartConfig()
      config.backgroundColor = Color(0x47, 0x4A, 0x4B).rgb
      config.chartTitleFont.color = Gray._187.rgb
      config.legendFont.color = Gray._187.rgb
      config.gridColor = Gray._120.rgb

      config.axesColor = Gray._89.rgb
      config.axesFont.color = Gray._140.rgb
      config.axesTitleFont.color = Gray._187.rgb

      config.hintBackColor = Color(0x6A, 0x60, 0x55).rgb
      config.hintFont.color = Gray._140.rgb

      config.plotColors = arrayOf(
        Color(0x74, 0xA1, 0xB8).rgb,
        Color(0xAB, 0x6D, 0x4D).rgb,
        Color(0x52, 0x9D, 0x5F).rgb,
        Color(0x74, 0x61, 0x96).rgb,
        Color(0xA0, 0x4E, 0x6C).rgb,
        Color(0x3A, 0x9F, 0x90).rgb,
        Color(0x9B, 0x8E, 0x6F).rgb,
        Color(0x02, 0x67, 0x93).rgb)
      return config
    }
    // Any name other than "darkula", including "default", gets the plain light configuration.
    return ChartConfig()
  }

  /**
   * Returning this makes the serializer save the whole object, including every scheme created so
   * far.
   */
  override fun getState(): ChartsConfig? = this

  override fun loadState(state: ChartsConfig) {
    XmlSerializerUtil.copyBean(state, this)
  }
}
