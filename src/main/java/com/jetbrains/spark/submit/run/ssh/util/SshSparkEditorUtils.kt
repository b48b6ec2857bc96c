/*
 * Opens modal pickers for remote paths reachable through an SshConfig and turns the user's choice
 * into SshPath values, returning null whenever the dialog is cancelled. The host-file picker
 * builds a fresh web-deployment server config and browses it with the generic server browser. The
 * single-path and multi-path pickers delegate to their own SSH dialogs and return what those
 * dialogs hold after OK.
 */
package com.jetbrains.spark.submit.run.ssh.util

import com.intellij.openapi.project.Project
import com.intellij.ssh.config.unified.SshConfig
import com.intellij.ssh.ui.unified.SshUiData
import com.jetbrains.plugins.webDeployment.config.FileTransferConfig
import com.jetbrains.plugins.webDeployment.config.ServerPasswordSafeDeployable
import com.jetbrains.plugins.webDeployment.config.WebServerConfig
import com.jetbrains.plugins.webDeployment.ui.ServerBrowserDialog
import com.jetbrains.spark.submit.model.ssh.SshPath
import com.jetbrains.spark.submit.model.ssh.UploadType
import com.jetbrains.spark.submit.run.ssh.ui.SshSelectMultiPathsDialog
import com.jetbrains.spark.submit.run.ssh.ui.SshSelectSinglePathDialog

object SshSparkEditorUtils {
    fun selectSingleHostFile(project: Project, conf: SshConfig, oldPath: String? = null): SshPath? {
        val sshUiData = SshUiData(conf)

        val wsConfig = WebServerConfig()
        // A new server config is paired with SSH UI data built from conf, so the browser is driven
        // by the given SshConfig rather than a saved deployment server.
        wsConfig.initializeNewCreatedServer(false)
        val safeDeployable = ServerPasswordSafeDeployable(wsConfig, sshUiData)
        val dialog = ServerBrowserDialog(
            project,
            safeDeployable,
            "Select Host File", // Dialog title
            false,
            FileTransferConfig.Origin.Default, // Default file transfer origin
            WebServerConfig.RemotePath(oldPath ?: "") // Initial remote path
        )

        val isChosen = dialog.showAndGet()
        if (!isChosen) {
            return null
        }

        // Even after OK, the dialog may hold no path, which also yields null; a chosen path
        // becomes an UploadType.HOST entry with an empty string as its second argument.
        val remotePath = dialog.path?.path ?: return null
        return SshPath(UploadType.HOST, "", remotePath)
    }

    fun selectSingleFile(project: Project, sshConfig: SshConfig, prevSelectedPath: SshPath): SshPath? {
        val dialog = SshSelectSinglePathDialog(project, sshConfig, prevSelectedPath)
        if (!dialog.showAndGet()) return null
        return dialog.path
    }

    fun selectFiles(project: Project, sshConfig: SshConfig, oldPaths: String? = null): List<SshPath>? {
        // A null oldPaths, or a string SshPath.parseList cannot parse (null result), both start
        // the dialog with an empty list.
        val paths = if (oldPaths != null) SshPath.parseList(oldPaths) ?: listOf() else listOf()
        val dialog = SshSelectMultiPathsDialog(project, sshConfig, paths)
        return if (dialog.showAndGet()) dialog.paths else null
    }
}
