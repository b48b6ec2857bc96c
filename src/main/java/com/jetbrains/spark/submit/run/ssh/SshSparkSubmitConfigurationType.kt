/*
 * Registers the SSH Spark Submit run configuration type with its id, display name, description and
 * lazily loaded Spark icon.
 */
package com.jetbrains.spark.submit.run.ssh

import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.configurations.SimpleConfigurationType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NotNullLazyValue
import com.jetbrains.spark.submit.icons.SparkSubmitIcons

class SshSparkSubmitConfigurationType : SimpleConfigurationType(
  "SshSparkJobConfigurationType",
  "Ssh Spark Submit",
  "Ssh Spark Submit configuration",
  NotNullLazyValue.createValue { SparkSubmitIcons.SPARK_ICON }) {

  // Each new template is an SshSparkJobRunConfiguration named after this type.
  override fun createTemplateConfiguration(project: Project): RunConfiguration = SshSparkJobRunConfiguration(project, this, name)
}
