/*
 * Keeps one Autoupdater per caller-supplied key, all built from the shared interval settings, and
 * forwards enable, disable, reload and schedule calls to it by key; unknown keys are ignored.
 */
package com.jetbrains.bigdatatools.connection.updater

import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.Disposer

class AutoupdaterManager(val settings: IntervalUpdateSettings) {
  private val providers = hashMapOf<Any, Autoupdater>()

  fun disableUpdater(key: Any) {
    providers[key]?.disableAutoReload()
  }

  fun enableUpdater(key: Any) {
    // Enabling reloads at once, then restarts the periodic timer.
    providers[key]?.apply {
      reload()
      scheduleAutoReload()
    }
  }

  fun reloadUpdater(key: Any) {
    providers[key]?.reload()
  }

  // Reloads at the interval only, from now.
  fun scheduleUpdater(key: Any) {
    providers[key]?.scheduleAutoReload()
  }

  fun attachUpdater(disposable: Disposable, key: Any,
                    reloadAction: () -> Unit) {
    // A second attach with the same key is ignored, keeping the first reload action.
    if (providers.containsKey(key)) {
      logger.warn("Attaching provider to model that already has provider.")
      return
    }

    val elementsProvider = Autoupdater(reloadAction, settings)
    // Ties the updater and its alarm to the caller's disposable; a disposed updater is no longer reloaded.
    Disposer.register(disposable, elementsProvider)
    // Removes the map entry when the updater is disposed, so the key can be attached again.
    Disposer.register(elementsProvider, Disposable { providers.remove(key) })
    providers[key] = elementsProvider
  }

  fun reloadAll() = providers.values.forEach { it.reload() }

  fun rescheduleAll() = providers.values.forEach { it.scheduleAutoReload() }

  fun stopAll() = providers.values.forEach { it.disableAutoReload() }

  companion object {
    private val logger = Logger.getInstance(this::class.java)

    private val managers = mutableMapOf<String, AutoupdaterManager>()
    /**
     * The first call for a plugin id decides the settings; later calls get the cached manager, and
     * their settings are ignored.
     */
    fun getInstance(pluginId: String, settings: IntervalUpdateSettings): AutoupdaterManager {
      return managers.getOrPut(pluginId) {
        AutoupdaterManager(settings)
      }
    }
  }
}
