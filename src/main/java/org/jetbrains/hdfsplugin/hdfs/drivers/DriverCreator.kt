/*
 * Builds a remote file system driver for each supported connection type (Hadoop, WebHDFS, S3,
 * SFTP, GCS) from its saved connection settings. Each factory reads the settings object,
 * normalizes paths, buckets and endpoints, and copies stored secrets into new password safe
 * entries through cloneCredentials. It then passes the driver to DriverUtil.withInit with the
 * inverted safe flag. The same safe flag selects the error handler given to the driver, so one
 * flag controls both how errors are handled and the init call.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.ide.passwordSafe.PasswordSafe
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.util.DriverUtil
import com.jetbrains.bigdatatools.rfs.util.RfsUtil
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import org.jetbrains.hdfsplugin.hdfs.drivers.gcs.GCSDriver
import org.jetbrains.hdfsplugin.hdfs.drivers.s3.S3Driver
import org.jetbrains.hdfsplugin.hdfs.settings.GCSConnectionData
import org.jetbrains.hdfsplugin.hdfs.settings.HdfsJavaConnectionData
import org.jetbrains.hdfsplugin.hdfs.settings.HdfsRestConnectionData
import org.jetbrains.hdfsplugin.hdfs.settings.S3ConnectionData
import org.jetbrains.hdfsplugin.hdfs.settings.SftpConnectionData

object DriverCreator {
    fun createHdfsDriver(connectionData: HdfsJavaConnectionData, safe: Boolean): Driver? {
        // Make the plugin class loader the thread's context class loader before the Hadoop driver is created.
        Thread.currentThread().contextClassLoader = DriverCreator::class.java.classLoader

        // A lambda is passed instead of a built configuration, so the Hadoop configuration is
        // created only when the driver calls it, not while the factory runs.
        val confiurator = { connectionData.createHadoopConfiguration() }
        val driver = HadoopFsDriver(confiurator,
                connectionData.rootPath,
                connectionData.name,
                connectionData.innerId,
                errorHandler = DriverUtil.errorHandler(safe))
        return DriverUtil.withInit(driver, !safe)
    }

    fun createRestDriver(connectionData: HdfsRestConnectionData, safe: Boolean): Driver? {
        // Secrets are copied into a separate password safe entry, and each prefix is normalized
        // with a slash ending before the driver gets it.
        val cred = cloneCredentials(connectionData.credentialAttributes)
        val driver = WebHdfsDriver(cred,
                connectionData.uri,
                connectionData.name,
                connectionData.rootPath,
                connectionData.prefixes.map { DriverUtil.withSlashEnding(it) },
                connectionData.innerId,
                errorHandler = DriverUtil.errorHandler(safe))

        return DriverUtil.withInit(driver, !safe)
    }

    fun createS3Driver(connectionData: S3ConnectionData, safe: Boolean): Driver? {
        // Credentials are copied only for basic credential authentication; with any other primary
        // authentication the driver receives null credentials.
        val credentials = (connectionData.primaryAuthentication as? S3ConnectionData.BasicCredentialsS3AuthenticationData)
                ?.let { cloneCredentials(it.credentialAttributes()) }
        val rootPath = connectionData.rootPath
        // An empty root path is kept empty (the bucket root), while any other value is passed
        // through RfsUtil.withSlash.
        val userPath = if (rootPath.isEmpty()) rootPath else RfsUtil.withSlash(rootPath)
        // With a custom endpoint enabled, both the custom region and the custom endpoint are used;
        // otherwise the configured region is used and the endpoint is null.
        val region = if (connectionData.useCustomEndpoint) connectionData.customRegion else connectionData.region
        val endpoint = if (connectionData.useCustomEndpoint) connectionData.customEndpoint else null
        // Surrounding whitespace in the bucket name is dropped, so " data " becomes "data".
        val bucket = connectionData.bucketName.trim()
        val driver = S3Driver(credentials,
                region,
                endpoint,
                bucket,
                userPath,
                connectionData.name,
                connectionData.innerId,
                errorHandler = DriverUtil.errorHandler(safe))

        return DriverUtil.withInit(driver, !safe)
    }

    fun createSftpDriver(connectionData: SftpConnectionData, safe: Boolean): Driver? {
        val cred = cloneCredentials(connectionData.credentialAttributes)
        val pphrase = cloneCredentials(connectionData.passphraseCredentialAttributes)
        // The private key path is passed only for KEY_PAIR auth; otherwise it is null, which makes
        // the resulting credentials report password authentication.
        val remoteCredentials = SftpDriver.remoteCredentials(cred, pphrase, connectionData.uri,
                connectionData.privateKeyPath.takeIf { connectionData.authType == SftpConnectionData.AuthTypeWrapper.KEY_PAIR })

        val configuredRootPath = connectionData.rootPath
        // A blank root path falls back to ".", the directory the SFTP session starts in.
        val rootPath = if (configuredRootPath.isBlank()) "." else configuredRootPath

        val driver = SftpDriver(
                remoteCredentials,
                connectionData.name, connectionData.innerId,
                rootPath,
                errorHandler = DriverUtil.errorHandler(safe))
        return DriverUtil.withInit(driver, !safe)
    }

    /**
     * Copies the secret stored under attrs to a new key, so the driver reads its own entry and
     * later edits to the connection's entry do not reach a driver that already exists.
     */
    private fun cloneCredentials(attrs: CredentialAttributes) : CredentialAttributes {
        val credentials = PasswordSafe.getInstance().get(attrs)
        // The new key joins "driverWrapper_", the original service name and the current time in
        // milliseconds, so repeated clones of the same connection get different keys.
        val cloneAttrs = ConnectionData.instantiateCredentialAttrs("driverWrapper_" + attrs.serviceName + System.currentTimeMillis())!!
        PasswordSafe.getInstance().set(cloneAttrs, credentials)
        return cloneAttrs
    }

    fun createGCSDriver(gcsConnectionData: GCSConnectionData, safe: Boolean): Driver {
        val wrapper = GCSDriver(
                gcsConnectionData.innerId,
                gcsConnectionData.bucket,
                gcsConnectionData.jsonLocation,
                gcsConnectionData.baseDir,
                gcsConnectionData.host,
                errorHandler = DriverUtil.errorHandler(safe),
                displayName = gcsConnectionData.name)
        return DriverUtil.withInit(wrapper, !safe)
    }
}
