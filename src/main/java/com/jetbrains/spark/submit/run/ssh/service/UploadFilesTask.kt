/*
 * A web-deployment transfer task that uploads a fixed list of virtual files to one server. The
 * constructor passes the server, publish options and task title to the framework. When the
 * framework asks for work, buildOperationsList scans exactly the files given here. Console output
 * is also copied to standard output.
 */
package com.jetbrains.spark.submit.run.ssh.service

import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.plugins.webDeployment.ConnectionOwnerFactory
import com.jetbrains.plugins.webDeployment.ExecutionContext
import com.jetbrains.plugins.webDeployment.ProjectDeploymentRevisionTracker
import com.jetbrains.plugins.webDeployment.TransferTask
import com.jetbrains.plugins.webDeployment.actions.PublishActionUtil
import com.jetbrains.plugins.webDeployment.config.Deployable
import com.jetbrains.plugins.webDeployment.config.PublishConfig
import com.jetbrains.plugins.webDeployment.config.WebServerConfig

internal class UploadFilesTask(
    project: Project,
    private val files: List<VirtualFile>,
    server: WebServerConfig,
    config: PublishConfig,
) : TransferTask.ListBased(
    project,
    ConnectionOwnerFactory.createConnectionOwner(project),
    true,
    config,
    Deployable.create(server, project),
    "Spark Submit send files",
    false,
    true,
    true,
    ProjectDeploymentRevisionTracker.getInstance(project),
) {

    override fun buildOperationsList(context: ExecutionContext?): ResultWithErrors {
        return PublishActionUtil.scanFiles(context, files)
    }

    /**
     * Each line is echoed to stdout together with its content type. It is then passed to the base
     * class so the framework's console still receives it.
     */
    override fun print(text: String?, contentType: ConsoleViewContentType?) {
        println("$text  $contentType")
        super.print(text, contentType)
    }
}
