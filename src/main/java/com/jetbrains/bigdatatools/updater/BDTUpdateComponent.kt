/*
 * Sends an HTTP request at most once a day carrying this plugin's id and version, the IDE build,
 * the OS and the installation ID, starting the check when the component initializes. A stored
 * timestamp under KEY gates the check on the calling thread. The request itself runs on a pooled
 * thread, which also records the new timestamp before connecting. The response is never read, and
 * any exception is only logged as a warning.
 */
package com.jetbrains.bigdatatools.updater

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.PermanentInstallationID
import com.intellij.openapi.components.BaseComponent
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.util.SystemInfo
import com.intellij.util.io.HttpRequests
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

class BDTUpdateComponent : BaseComponent {
  override fun initComponent() {
    checkForUpdates()
  }

  override fun disposeComponent() {
  }

  override fun getComponentName(): String {
    return javaClass.name
  }

  private fun checkForUpdates() {
    val props = PropertiesComponent.getInstance()
    // A missing value is initialized to 0, so the first run always passes the one-day test.
    val lastUpdate = props.getOrInitLong(KEY, 0)
    // Check at most once per day
    if (System.currentTimeMillis() - lastUpdate < TimeUnit.DAYS.toMillis(1))
      return
    ApplicationManager.getApplication().executeOnPooledThread {
      try {
        val pluginDescriptor = PluginManagerCore.getPlugin(PluginId.getId("com.intellij.bigdatatools"))
        if (pluginDescriptor == null) return@executeOnPooledThread
        val version = pluginDescriptor.version
        val pluginId = pluginDescriptor.pluginId.idString
        val build = ApplicationInfo.getInstance().build.asString()
        val os = URLEncoder.encode(SystemInfo.OS_NAME + " " + SystemInfo.OS_VERSION, "UTF-8")
        val uid = PermanentInstallationID.get()
        val url = "https://plugins.jetbrains.com/plugins/list?pluginId=$pluginId&build=$build&pluginVersion=$version&os=$os&uuid=$uid"

        // Stored before connecting, so a failed or unreachable request still suppresses retries
        // for a day.
        PropertiesComponent.getInstance().setValue(KEY, System.currentTimeMillis().toString())

        HttpRequests.request(url).tryConnect()
      }
      catch (e: Exception) {
        logger.warn("BDT update exception", e)
      }
    }
  }

  companion object {
    private val logger = Logger.getInstance(BDTUpdateComponent::class.java)
    private const val KEY = "bdt.update.check.timestamp"
  }
}
