/*
 * Runs a Spark submit over SSH. Before launching, execute blocks until local inputs from the
 * configuration are uploaded, then hands off to the base class's execute. createProcessHandler
 * starts a given command line on the remote host. The path overrides report host-side paths parsed
 * from the configuration. The upload and the process start each look up the same SSH config by its
 * id.
 */
package com.jetbrains.spark.submit.run.ssh

import com.intellij.execution.ExecutionException
import com.intellij.execution.ExecutionResult
import com.intellij.execution.Executor
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.runners.ProgramRunner
import com.intellij.openapi.project.Project
import com.intellij.ssh.RemoteCredentialsUtil
import com.intellij.ssh.SshTransportException
import com.intellij.ssh.config.unified.SshConfigManager
import com.intellij.ssh.process.CapturingSshProcessHandler
import com.jetbrains.bigdatatools.util.executeOnPooledThread
import com.jetbrains.spark.submit.model.ssh.SshPath
import com.jetbrains.spark.submit.model.ssh.UploadType
import com.jetbrains.spark.submit.run.common.AbstractSparkRunConfigurationProfileState
import com.jetbrains.spark.submit.run.ssh.util.SshUtils
import kotlinx.coroutines.runBlocking
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.await

class SshSparkRunConfigurationProfileState(val project: Project,
                                           override val configuration: SshSparkJobRunConfiguration,
                                           environment: ExecutionEnvironment) : AbstractSparkRunConfigurationProfileState(environment) {

    /**
     * The upload runs first and must finish before the base execute starts; if it throws,
     * super.execute is never reached.
     */
    override fun execute(executor: Executor, runner: ProgramRunner<*>): ExecutionResult = runBlocking {
        uploadFiles()

        super.execute(executor, runner)
    }

    override fun createProcessHandler(commandLine: GeneralCommandLine): ProcessHandler {
        // A missing config id ends in an IllegalStateException from error, not an
        // ExecutionException like the transport failures below.
        val sshConfig = SshConfigManager.getInstance(project).findConfigById(configuration.sshConfigId)
                        ?: error("Ssh config is not found")

        val connectionBuilder = SshUtils.getConnectionBuilder(project, sshConfig)
        try {
            // The remote process gets no directory change and no pseudo-terminal; the handler
            // captures its output and is labelled with the command's string.
            val process = RemoteCredentialsUtil.processBuilder(connectionBuilder, commandLine).withChangeDir(false).withAllocatePty(false).start()
            return CapturingSshProcessHandler(process, null, commandLine.commandLineString)
        }
        catch (ex: SshTransportException) {
            throw ExecutionException("Failed to create ssh process", ex)
        }
    }

    override fun artifactPath(): String {
        val path = SshPath.parse(configuration.artifactPath)
        // An empty or unparseable path yields an empty string rather than null, and the one-line
        // getters below follow the same rule.
        return path?.hostPath ?: ""
    }

    override fun sparkHome() = SshPath.parse(configuration.sparkHome)?.hostPath ?: ""
    override fun propertyFile() = SshPath.parse(configuration.propertiesFile)?.hostPath ?: ""
    override fun keytab() = SshPath.parse(configuration.keytab)?.hostPath ?: ""
    override fun driverLibraryPath() = SshPath.parse(configuration.driverLibraryPath)?.hostPath ?: ""

    /**
     * Host paths are comma-joined, so two entries give "a,b" and an empty list gives an empty
     * string.
     */
    override fun files() = SshPath.parseList(configuration.files).joinToString(",") { it.hostPath }
    override fun pyFiles() = SshPath.parseList(configuration.pyFiles).joinToString(",") { it.hostPath }
    override fun jars() = SshPath.parseList(configuration.jars).joinToString(",") { it.hostPath }

    fun getFilesForUpload(): List<SshPath> {
        val allPaths = mutableListOf<SshPath>()
        // The artifact is mandatory: a null parse fails with IllegalStateException, which
        // uploadFiles wraps in an ExecutionException.
        allPaths.add(SshPath.parse(configuration.artifactPath) ?: error("Artifact path is empty"))

        allPaths.addAll(SshPath.parseList(configuration.files))
        allPaths.addAll(SshPath.parseList(configuration.jars))
        allPaths.addAll(SshPath.parseList(configuration.keytab))
        allPaths.addAll(SshPath.parseList(configuration.propertiesFile))
        allPaths.addAll(SshPath.parseList(configuration.pyFiles))

        // Only paths marked LOCAL are returned; every other entry is passed on by its host path
        // without upload.
        return allPaths.filter { it.type == UploadType.LOCAL }
    }

    // Uploads the local files on a pooled thread and waits until the upload completes
    private fun uploadFiles() = kotlinx.coroutines.runBlocking {
        // The promise carries the pooled thread's outcome back to this coroutine; it is settled on
        // success and on any Exception, including a missing config or artifact.
        val res = AsyncPromise<Unit>()
        executeOnPooledThread {
            try {
                val filesForUpload = getFilesForUpload()
                val config = SshConfigManager.getInstance(project).findConfigById(configuration.sshConfigId)
                             ?: error("Ssh Config does not found")

                SshUtils.uploadFiles(project, config, filesForUpload)
                res.setResult(Unit)
            }
            catch (e: Exception) {
                res.setError(ExecutionException("Upload files to remote failed", e))
            }
        }

        // Suspends until the promise settles, so an error set above surfaces here to execute.
        res.await()
    }
}
