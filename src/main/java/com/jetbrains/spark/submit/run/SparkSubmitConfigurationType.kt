/*
 * Registers a run-configuration type for Spark submit jobs, with a lazily loaded icon, whose
 * template is an AbstractSparkJobRunConfiguration.
 */
package com.jetbrains.spark.submit.run

import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.configurations.SimpleConfigurationType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NotNullLazyValue
import com.intellij.util.EnvironmentUtil
import com.jetbrains.spark.submit.icons.SparkSubmitIcons
import com.jetbrains.spark.submit.run.common.AbstractSparkJobRunConfiguration

/**
 * The arguments are the type ID, display name and description; the icon is resolved only when
 * first needed.
 */
class SparkSubmitConfigurationType :
        SimpleConfigurationType("SparkJobConfigurationType",
                "Spark Submit",
                "Spark Submit configuration",
                NotNullLazyValue.createValue({ SparkSubmitIcons.SPARK_ICON })) {

    // Builds the template configuration for the given project, passing this type and its inherited
    // name.
    override fun createTemplateConfiguration(project: Project): RunConfiguration {
        val sparkHome = EnvironmentUtil.getValue("SPARK_HOME") ?: ""
        val interpreterPath = EnvironmentUtil.getValue("SHELL") ?: ""
        return AbstractSparkJobRunConfiguration(project, this, name)
    }
}
