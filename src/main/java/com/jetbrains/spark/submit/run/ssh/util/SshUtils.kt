/*
 * Helpers for one project and SshConfig: build a connection builder from SSH UI data, and upload
 * or download files through a new SshSparkSubmitService created on each call.
 */
package com.jetbrains.spark.submit.run.ssh.util

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ssh.ConnectionBuilder
import com.intellij.ssh.config.unified.SshConfig
import com.intellij.ssh.connectionBuilder
import com.intellij.ssh.ui.unified.SshUiData
import com.jetbrains.spark.submit.model.ssh.SshPath
import com.jetbrains.spark.submit.model.ssh.UploadType
import com.jetbrains.spark.submit.run.ssh.service.SshSparkSubmitService
import org.jetbrains.concurrency.AsyncPromise

object SshUtils {
    fun getConnectionBuilder(project: Project, sshConfig: SshConfig): ConnectionBuilder {
        val sshUiData = SshUiData(sshConfig)
        return sshUiData.connectionBuilder(project)
    }

    fun uploadFiles(project: Project, sshConfig: SshConfig, files: List<SshPath>) {
        // Only LOCAL entries are uploaded; every other type is skipped silently.
        val paths = files.filter { it.type == UploadType.LOCAL }
        // The assert only runs with JVM assertions enabled; otherwise a null localPath throws at
        // the !! below, after earlier files were already uploaded in list order.
        paths.forEach { assert(it.localPath != null) }
        val service = SshSparkSubmitService(project)
        paths.forEach { service.uploadFile(sshConfig, it.localPath!!, it.hostPath) }
    }

    /**
     * The service's promise is returned as is; callers wait for it to resolve to the downloaded
     * VirtualFile.
     */
    fun downloadFile(project: Project, sshConfig: SshConfig, path: String): AsyncPromise<VirtualFile> {
        val service = SshSparkSubmitService(project)
        return service.downloadFiles(sshConfig, path)
    }
}
