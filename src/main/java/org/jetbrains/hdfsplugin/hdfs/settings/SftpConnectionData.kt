/*
 * Holds the settings of one SFTP connection (host, auth type, key path, root path and timeout) and
 * acts as the provider that turns them into a remote file system driver. Driver creation is passed
 * to DriverCreator together with the safe flag. The settings UI pairs an SftpSettingsCustomizer
 * with a connection test that builds a driver from the edited data. The class also reports usage
 * statistics and builds the credential attributes for the password and the key passphrase.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.internal.statistic.eventLog.FeatureUsageData
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.remote.AuthType
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.settings.RemoteFsDriverProvider
import com.jetbrains.bigdatatools.settings.connections.ConnectionConfigurable
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import java.io.Serializable
import javax.swing.Icon
import org.jetbrains.hdfsplugin.hdfs.drivers.DriverCreator
import org.jetbrains.hdfsplugin.hdfs.drivers.SftpDriver

class SftpConnectionData(var host: String = "",
                         var authType: AuthTypeWrapper = AuthTypeWrapper.PASSWORD,
                         var privateKeyPath: String = "",
                         var rootPath: String = Companion.defaultRoot,
                         var timeout: Int = 5000)
  : RemoteFsDriverProvider("SFTP") {
  override fun getIcon(): Icon = SftpDriver.driverIcon

  override fun createDriverImpl(project: Project, safe: Boolean): Driver? = DriverCreator.createSftpDriver(this, safe)

  override fun createConfigurable(project: Project, parentGroup: ConnectionGroup, uiDisposable: Disposable): ConnectionConfigurable<out ConnectionData> {
    return object : ConnectionConfigurable<SftpConnectionData>(this, project, uiDisposable, parentGroup.icon) {
      override fun createSettingsCustomizer(uiDisposable: Disposable) = SftpSettingsCustomizer(connectionData)
      override fun createConnectionTesting() = HdfsConnectionTesting<SftpConnectionData> {
        // The test builds its driver with safe set to false and wraps the result in DriverResult.
        DriverResult(it.createDriver(project, false))
      }
    }
  }

  override fun rfsDriverType(): String = SftpDriver.driverTypeId

  /**
   * The private constructor limits instances to the three companion values. With no equals
   * override, the `when` in getAuthTypeId matches against these objects by reference.
   */
  class AuthTypeWrapper private constructor(private val authType: AuthType) : Serializable {
    companion object {
      val PASSWORD = AuthTypeWrapper(AuthType.PASSWORD)
      val KEY_PAIR = AuthTypeWrapper(AuthType.KEY_PAIR)
      val OPEN_SSH = AuthTypeWrapper(AuthType.OPEN_SSH)
    }

    /**
     * Shows the display name of the wrapped AuthType rather than the default object text.
     */
    override fun toString(): String = authType.displayName
  }

  /**
   * Maps the auth type to a fixed statistics id, and any value that is not KEY_PAIR or OPEN_SSH
   * falls back to "password".
   */
  private fun getAuthTypeId(): String {
    return when (authType) {
      AuthTypeWrapper.KEY_PAIR -> "key_pair"
      AuthTypeWrapper.OPEN_SSH -> "open_ssh"
      else -> "password"
    }
  }

  override fun addDriverSpecificStatistics(data: FeatureUsageData): FeatureUsageData {

    // custom_root is true only when rootPath differs from defaultRoot.
    return data.addData("custom_root", rootPath != defaultRoot)
      .addData("auth_type", getAuthTypeId())
  }

  val credentialAttributes: CredentialAttributes
    get() = createCredentialsAttrs(null)

  /**
   * Built with SFTP_PASSPHRASE_ID where credentialAttributes passes null, so this gives a second
   * set of attributes for the key passphrase.
   */
  val passphraseCredentialAttributes: CredentialAttributes
    get() = createCredentialsAttrs(SFTP_PASSPHRASE_ID)

  companion object {
    private const val defaultRoot = ""

    const val SFTP_PASSPHRASE_ID = "sftp-passphrase"
  }
}
