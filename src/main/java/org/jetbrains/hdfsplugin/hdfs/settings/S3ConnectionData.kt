/*
 * Holds the settings of one S3 connection and turns them into a driver, a settings panel,
 * authentication data and usage statistics. The constructor fields cover region, bucket, root
 * path, the authentication choice, an optional custom endpoint and a timeout.
 * activeAuthenticationType chooses between the default AWS credential chain and an explicit key
 * pair stored under SECRET_KEY_ID. createConfigurable builds a panel whose connection test wraps a
 * driver made from the edited data. The statistics report only the auth kind, whether the root
 * path was changed and whether a custom endpoint is on.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.amazonaws.regions.Regions
import com.intellij.internal.statistic.eventLog.FeatureUsageData
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.settings.RemoteFsDriverProvider
import com.jetbrains.bigdatatools.settings.connections.ConnectionConfigurable
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import com.jetbrains.bigdatatools.settings.connections.ConnectionTesting
import com.jetbrains.bigdatatools.settings.defaultui.SettingsPanelCustomizer
import java.io.Serializable
import org.jetbrains.hdfsplugin.hdfs.drivers.DriverCreator
import org.jetbrains.hdfsplugin.hdfs.drivers.s3.S3Driver

class S3ConnectionData(var region: String = "",
                       var bucketName: String = "",
                       var rootPath: String = defaultRoot,
                       var activeAuthenticationType: String = DEFAULT_AUTH,
                       var useCustomEndpoint: Boolean = false,
                       var customEndpoint: String = "",
                       var customRegion: String = "",
                       var timeout: Int = 5000) : RemoteFsDriverProvider("S3") {

  companion object {
    const val SECRET_KEY_ID = "S3 basic credentials secret key"
    const val DEFAULT_AUTH = "Default AWS credential providers chain"
    const val KEY_PAIR_AUTH = "Explicit access key and secret key"
    private const val defaultRoot = ""
    const val AUTO_DETECT_REGION = "auto-detect"
    /**
     * AUTO_DETECT_REGION comes first, followed by the name of each Regions enum constant in
     * declaration order.
     */
    val REGIONS = (listOf(AUTO_DETECT_REGION) + Regions.values().map { it.getName() }).toTypedArray()
  }

  override fun getIcon() = S3Driver.driverIcon

  /**
   * A new object is built on every read, so it follows the current activeAuthenticationType. Any
   * value other than KEY_PAIR_AUTH, including an unknown string, falls back to the default chain.
   */
  val primaryAuthentication: S3AuthenticationData
    get() = if (activeAuthenticationType == KEY_PAIR_AUTH)
      BasicCredentialsS3AuthenticationData(this)
    else
      DefaultS3AuthenticationData()

  override fun createConfigurable(project: Project, parentGroup: ConnectionGroup,
                                  uiDisposable: Disposable): ConnectionConfigurable<out ConnectionData> {
    return object : ConnectionConfigurable<S3ConnectionData>(this, project, uiDisposable, parentGroup.icon) {
      override fun createSettingsCustomizer(uiDisposable: Disposable): SettingsPanelCustomizer<S3ConnectionData> {
        return S3SettingsCustomizer(connectionData, uiDisposable)
      }

      override fun createConnectionTesting(): ConnectionTesting<S3ConnectionData>? {
        // The test receives the connection data it checks and creates a driver with safe set to
        // false.
        return HdfsConnectionTesting { conn: S3ConnectionData -> DriverResult(conn.createDriver(project, false)) }
      }
    }
  }

  override fun createDriverImpl(project: Project, safe: Boolean) = DriverCreator.createS3Driver(this, safe)
  override fun rfsDriverType() = S3Driver.driverTypeId
  /**
   * Gives a fixed statistics id, so the long display strings are never reported. Anything but
   * KEY_PAIR_AUTH counts as auth_chain.
   */
  private fun authTypeId() = if (activeAuthenticationType == KEY_PAIR_AUTH) "secret_key" else "auth_chain"
  /**
   * Compares with the constructor default, so any root path the user changes counts as custom.
   */
  private fun customRoot(): Boolean = rootPath != defaultRoot


  abstract class S3AuthenticationData : Serializable {
    abstract val authType: String
  }

  class DefaultS3AuthenticationData : S3AuthenticationData() {
    override val authType = DEFAULT_AUTH
  }

  class BasicCredentialsS3AuthenticationData(private val connectionData: S3ConnectionData) : S3AuthenticationData() {
    override val authType = KEY_PAIR_AUTH

    /**
     * Both keys come from the one credential entry under SECRET_KEY_ID: the user name holds the
     * access key and the password holds the secret. If there are no credentials, each key is an
     * empty string.
     */
    private fun secretKey(): String = connectionData.getCredentials(SECRET_KEY_ID)?.passwordAsString ?: ""
    private fun accessKey(): String = connectionData.getCredentials(SECRET_KEY_ID)?.userName ?: ""
    fun credentialAttributes() = connectionData.createCredentialsAttrs(SECRET_KEY_ID)

    /**
     * Hashes only the access key, which keeps it consistent with equals, since equal objects share
     * that key.
     */
    override fun hashCode(): Int {
      return accessKey().hashCode()
    }

    /**
     * Credentials are read again on each call, so equality follows what is stored when the
     * comparison runs.
     */
    override fun equals(other: Any?): Boolean {
      if (other !is BasicCredentialsS3AuthenticationData) {
        return false
      }

      return other.accessKey() == accessKey() && other.secretKey() == secretKey()
    }
  }

  /**
   * Returns the result of the chained addData calls with three driver-specific fields added.
   */
  override fun addDriverSpecificStatistics(data: FeatureUsageData): FeatureUsageData {
    return data
      .addData("auth_type", authTypeId())
      .addData("custom_root", customRoot())
      .addData("custom_endpoint", useCustomEndpoint)
  }
}
