/*
 * Stores Hadoop monitoring preferences in hadoop.xml, with the class serving as its own persisted
 * state bean. It keeps column lists for the application list and details views, each wrapped in a
 * ColumnVisibilitySettings, plus the refresh interval and named configs. On load, the stored
 * values are copied into this instance, and then the column lists are handed back to their
 * visibility settings.
 */
package com.jetbrains.hadoop.settings

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.ServiceManager
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.util.xmlb.XmlSerializerUtil
import com.jetbrains.bigdatatools.connection.updater.IntervalUpdateSettings
import com.jetbrains.bigdatatools.settings.ColumnVisibilitySettings

@State(name = "HadoopSettings",
  storages = [
    Storage(file = "hadoop.xml")
  ])
class HadoopSettings : PersistentStateComponent<HadoopSettings>, IntervalUpdateSettings {
  companion object {
    /**
     * Looks up the service on every access instead of caching it.
     */
    val instance: HadoopSettings get() = ServiceManager.getService(HadoopSettings::class.java)
  }

  /**
   * Application list columns
   */
  var applicationColumnList = arrayListOf(
    "id", "user", "name", "queue", "state", "finalStatus", "progress"
  )

  /**
   * Built from the default list at construction, so loadState has to push the stored list in
   * again.
   */
  val applicationColumnSettings = ColumnVisibilitySettings(applicationColumnList)

  var applicationDetailsColumnList = arrayListOf(
    "user", "name", "applicationType", "applicationTags", "state", "queue",
    "finalStatus", "startedTime", "elapsedTime", "trackingUrl"
  )

  val applicationDetailsColumnSettings = ColumnVisibilitySettings(applicationDetailsColumnList)

  /**
   * 30000 ms means data refreshes every 30 seconds.
   */
  override var dataUpdateIntervalMillis: Int = 30000

  var configs = hashMapOf<String, HadoopConfig>()

  /**
   * Returns this same object, so its public properties are what gets written to hadoop.xml.
   */
  override fun getState() = this

  override fun loadState(state: HadoopSettings) {
    XmlSerializerUtil.copyBean(state, this)
    applicationColumnSettings.setColumns(applicationColumnList)
    applicationDetailsColumnSettings.setColumns(applicationDetailsColumnList)
  }
}
