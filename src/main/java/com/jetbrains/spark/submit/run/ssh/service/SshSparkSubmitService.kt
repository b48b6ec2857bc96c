/*
 * Uploads one local file to an SSH host through the IDE's web-deployment framework. uploadFile
 * first gets a deployment server from getOrCreate, which reuses a server whose SSH id matches or
 * registers a new one with saved credentials. It then rewrites the project-wide PublishConfig so
 * this server is the default and has a single path mapping, and runs an UploadFilesTask on the
 * calling thread. Later deployments for that server see these settings.
 */
package com.jetbrains.spark.submit.run.ssh.service

import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ssh.config.unified.SshConfig
import com.jetbrains.plugins.webDeployment.config.DeploymentPathMapping
import com.jetbrains.plugins.webDeployment.config.GroupedServersConfigManager
import com.jetbrains.plugins.webDeployment.config.PublishConfig
import com.jetbrains.plugins.webDeployment.config.WebDeploymentCredentialHelper
import com.jetbrains.plugins.webDeployment.config.WebServerConfig

import java.io.File
import java.io.FileNotFoundException

import org.jetbrains.concurrency.AsyncPromise

class SshSparkSubmitService(val project: Project) {

    fun uploadFile(sshConfig: SshConfig, from: String, toPath: String) {
        val server = getOrCreate(sshConfig)

        // The virtual file system uses forward slashes on every platform, so on Windows
        // "C:\a\b.jar" is looked up as "C:/a/b.jar". A missing file throws before any
        // configuration is changed.
        val virtualFile = LocalFileSystem.getInstance().findFileByPath(from.replace(File.separatorChar, '/'))
                ?: throw FileNotFoundException()

        // Mapping the file itself onto toPath puts it at that host path, the one spark-submit is
        // given.
        val mapping = DeploymentPathMapping()
        mapping.setLocalPath(virtualFile.canonicalPath)
        mapping.setDeployPath(toPath)

        val config = PublishConfig.getInstance(project)
        // Makes this server the project's default deployment target.
        config.setDefaultGroupOrServerName(server.name)
        config.getPathMappings(server.id)

        config.preserveTimestamps = false
        config.deleteMissingItems = false
        config.createEmptyDirectories = true
        config.promptOnLocalOverwrite = true
        config.stopOnFirstError = true
        config.overwriteAll = false
        config.traceLevel = PublishConfig.TraceLevel.DETAILS
        // This replaces every mapping for this server with the single one, so only this file is
        // mapped.
        config.setPathMappings(server.id, listOf(mapping))

        val task = UploadFilesTask(project, listOf(virtualFile), server, config)
        task.run(EmptyProgressIndicator())
    }

    fun downloadFiles(sshConfig: SshConfig, path: String): AsyncPromise<VirtualFile> {
        val promise: AsyncPromise<VirtualFile> = AsyncPromise()
        return promise
    }

    private fun getOrCreate(sshConfig: SshConfig): WebServerConfig {
        val serversManager = GroupedServersConfigManager.getInstance(project)
        val allServers = serversManager.flattenedServers

        // Servers are compared by their SSH presentable id strings, and the first match is
        // returned unchanged.
        allServers.firstOrNull { it.fileTransferConfig.sshPresentableId == sshConfig.createPresentableId() }
            ?.let { return it }

        val server = WebServerConfig.getNextId().let(::WebServerConfig)
        server.name = "Spark Submit upload task"
        server.fileTransferConfig.sshConfig = sshConfig
        serversManager.addServer(server)

        // Credentials are saved only for a newly created server; a reused server keeps whatever it
        // already has.
        val credentials = sshConfig.copyToCredentials()
        WebDeploymentCredentialHelper.saveCredentials(server, credentials.userName, credentials.password, true)

        return server
    }

}
