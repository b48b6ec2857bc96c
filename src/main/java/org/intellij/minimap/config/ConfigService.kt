/*
 * An application service holds the single Config instance that the platform persists to
 * MiniMap.xml. Loaded values are copied into that instance rather than replacing it, so references
 * held elsewhere stay current. configChangeCallback lets settings code tell listeners whether a UI
 * rebuild is needed.
 */
package org.intellij.minimap.config

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.ServiceManager
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.util.xmlb.XmlSerializerUtil
import com.jetbrains.bigdatatools.delegate.WeakDelegate

@State(name = "MiniMap", storages = [Storage(file = "MiniMap.xml")])
class ConfigService : PersistentStateComponent<Config> {
  enum class ConfigChangeType {
    Normal,
    WithUiRebuild
  }

  companion object {
    fun getInstance(): ConfigService = ServiceManager.getService(ConfigService::class.java)
  }

  val configChangeCallback = WeakDelegate<ConfigChangeType, Unit>()

  private val config = Config()

  override fun getState(): Config? = config

  override fun loadState(config: Config) {
    XmlSerializerUtil.copyBean(config, this.config)
  }
}
