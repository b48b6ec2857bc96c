/*
 * Stores the settings for a Google Cloud Storage connection: credentials JSON location, bucket,
 * base directory and host. It builds the settings UI configurable and the connection tester,
 * creates drivers through DriverCreator, and adds statistics about whether a custom root is set.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.intellij.internal.statistic.eventLog.FeatureUsageData
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.settings.RemoteFsDriverProvider
import com.jetbrains.bigdatatools.settings.connections.ConnectionConfigurable
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import com.jetbrains.bigdatatools.settings.connections.ConnectionTesting
import com.jetbrains.bigdatatools.settings.defaultui.SettingsPanelCustomizer

import org.jetbrains.hdfsplugin.hdfs.drivers.DriverCreator
import org.jetbrains.hdfsplugin.hdfs.drivers.gcs.GCSDriver

class GCSConnectionData(var jsonLocation: String = "",
                        var bucket: String = "",
                        var baseDir: String = defaultRoot,
                        var host: String = DEFAULT_HOST) : RemoteFsDriverProvider("GS") {

    override fun getIcon() = GCSDriver.icon

    override fun createConfigurable(project: Project,
                                    parentGroup: ConnectionGroup,
                                    uiDisposable: Disposable): ConnectionConfigurable<out ConnectionData> =
            object : ConnectionConfigurable<GCSConnectionData>(this, project, uiDisposable, parentGroup.icon) {
                // The customizer is created once per configurable. The panel and the tester
                // therefore share the same instance, and validation checks the fields that the
                // panel shows.
                private val settingsCustomizer = GCSSettingsCustomizer(connectionData, uiDisposable)

                override fun createSettingsCustomizer(uiDisposable: Disposable): SettingsPanelCustomizer<GCSConnectionData>
                        = settingsCustomizer

                // The tester validates the fields first and creates a driver only when none are
                // invalid. Driver creation passes safe = false. Otherwise no driver is created,
                // and the result carries one message per invalid field, joined by newlines.
                override fun createConnectionTesting(): ConnectionTesting<GCSConnectionData>? {
                    return HdfsConnectionTesting { conn: GCSConnectionData ->
                        val invalidFields = validate(settingsCustomizer, conn)
                        if (invalidFields.isEmpty()) {
                            val driver = conn.createDriver(project, safe = false)
                            DriverResult(driver)
                        } else {
                            DriverResult(driver = null,
                                    errorMessageShort = "Some fields are invalid.",
                                    errorMessageFull = invalidFields.joinToString("\n") { it.message })
                        }
                    }
                }
            }

    /**
     * Driver construction is delegated to DriverCreator, with the caller's safe flag passed
     * through.
     */
    override fun createDriverImpl(project: Project, safe: Boolean): Driver? =
            DriverCreator.createGCSDriver(this, safe)

    override fun rfsDriverType() = GCSDriver.driverTypeId

    override fun addDriverSpecificStatistics(data: FeatureUsageData): FeatureUsageData {
        // custom_root is true only when baseDir differs from defaultRoot.
        return data.addData("custom_root", baseDir != defaultRoot)
    }

    companion object {
        private const val defaultRoot = ""
        const val DEFAULT_HOST = "https://storage.googleapis.com"
        const val GCS_JSON_LOCATION_ID: String = "Location of JSON with account credentials"
    }
}
