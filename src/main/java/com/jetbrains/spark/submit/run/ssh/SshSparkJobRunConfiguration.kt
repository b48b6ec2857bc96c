/*
 * Spark-submit run configuration for an SSH host. It adds the id of the chosen SSH configuration
 * to the common settings and returns the SSH editor and profile state. It stores the id as the
 * "SshConfigId" field after the base class writes its own.
 */
package com.jetbrains.spark.submit.run.ssh

import com.intellij.execution.Executor
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.JDOMExternalizerUtil
import com.jetbrains.spark.submit.run.common.AbstractSparkJobRunConfiguration
import com.jetbrains.spark.submit.run.ssh.ui.SshSparkSubmitConfigurationEditor
import org.jdom.Element

/**
 * A spark-submit run on an SSH host. Its paths are SshPath strings: {Local} ones are uploaded first,
 * and spark-submit gets the host side of each.
 */
class SshSparkJobRunConfiguration(project: Project, factory: ConfigurationFactory, name: String) :
  AbstractSparkJobRunConfiguration(project, factory, name) {

  /**
   * An empty id means no SSH configuration is chosen; the editor stores "" when none is selected.
   */
  var sshConfigId: String = ""

  override fun getConfigurationEditor(): SettingsEditor<out SshSparkJobRunConfiguration> = SshSparkSubmitConfigurationEditor(project)

  override fun getState(executor: Executor, environment: ExecutionEnvironment) = SshSparkRunConfigurationProfileState(project, this, environment)

  override fun writeExternal(element: Element) {
    super.writeExternal(element)
    JDOMExternalizerUtil.writeField(element, "SshConfigId", sshConfigId)
  }

  override fun readExternal(element: Element) {
    super.readExternal(element)
    // A configuration saved without the field reads back as an empty id.
    sshConfigId = JDOMExternalizerUtil.readField(element, "SshConfigId", "")
  }
}
