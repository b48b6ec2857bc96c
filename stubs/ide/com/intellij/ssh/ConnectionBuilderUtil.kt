// Stand-in for the IDE platform API (its SSH support, here on sshj): only what the plug-in calls.
package com.intellij.ssh

import com.intellij.openapi.project.Project
import com.intellij.remote.RemoteCredentials
import com.intellij.ssh.config.unified.SshConfig
import com.intellij.ssh.ui.unified.SshUiData

fun SshUiData.connectionBuilder(project: Project?): ConnectionBuilder = ConnectionBuilder(config)

fun RemoteCredentials.connectionBuilder(): ConnectionBuilder =
  ConnectionBuilder(SshConfig("$userName@$host:$port", host, port, userName, password))
