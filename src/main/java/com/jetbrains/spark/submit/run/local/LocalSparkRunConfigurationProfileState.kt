/*
 * Supplies the execution state for running a Spark job locally. Each path override reads one
 * property of the run configuration when it is called, so the value reflects the configuration at
 * that moment rather than at construction. The command line it is given is launched through a
 * silent KillableColoredProcessHandler, which lets the user stop the process.
 */
package com.jetbrains.spark.submit.run.local

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.KillableColoredProcessHandler
import com.intellij.execution.runners.ExecutionEnvironment
import com.jetbrains.spark.submit.run.common.AbstractSparkJobRunConfiguration
import com.jetbrains.spark.submit.run.common.AbstractSparkRunConfigurationProfileState

class LocalSparkRunConfigurationProfileState(override val configuration: AbstractSparkJobRunConfiguration,
                                             environment: ExecutionEnvironment) : AbstractSparkRunConfigurationProfileState(environment) {

    /**
     * The handler receives the fully built GeneralCommandLine; this class only chooses the handler
     * type.
     */
    override fun createProcessHandler(commandLine: GeneralCommandLine) = KillableColoredProcessHandler.Silent(commandLine)
    override fun artifactPath() = configuration.artifactPath
    override fun propertyFile() = configuration.propertiesFile
    override fun keytab() = configuration.keytab
    override fun driverLibraryPath() = configuration.driverLibraryPath
    override fun files() = configuration.files
    override fun pyFiles() = configuration.pyFiles
    override fun jars() = configuration.jars
    override fun sparkHome() = configuration.sparkHome
}
