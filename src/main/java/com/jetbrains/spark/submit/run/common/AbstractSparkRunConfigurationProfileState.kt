/*
 * Builds a spark-submit command line from a run configuration and starts it as a process.
 * startProcess asks createCommandLine for the argument list, passes it to the subclass's
 * createProcessHandler, then attaches a monitoring listener and a termination listener before
 * returning the handler. Options with blank values are left out. The master and deploy mode depend
 * on the cluster manager type, and the artifact path and its arguments always come last.
 */
package com.jetbrains.spark.submit.run.common

import com.intellij.execution.Platform
import com.intellij.execution.configurations.CommandLineState
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.ProcessTerminatedListener
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.util.text.StringUtil
import com.intellij.sh.ShStringUtil
import com.jetbrains.spark.submit.integration.SparkMonitoringIntegrationListener
import com.jetbrains.spark.submit.model.ClusterManagerType
import com.jetbrains.spark.submit.model.DeployModeType

abstract class AbstractSparkRunConfigurationProfileState(environment: ExecutionEnvironment) : CommandLineState(environment) {
    /**
     * Every option read in createCommandLine comes from this configuration or from the abstract
     * path hooks below.
     */
    abstract val configuration: AbstractSparkJobRunConfiguration

    override fun startProcess(): ProcessHandler {
        val commandLine = createCommandLine()
        val handler: ProcessHandler = createProcessHandler(commandLine)
        // The monitoring listener is tied to the project and to the configuration's driver id, and
        // is attached before the handler leaves this method.
        handler.addProcessListener(SparkMonitoringIntegrationListener(environment.project, configuration.sparkMonitoringDriverId))
        // The termination listener reports the exit code when the process ends.
        ProcessTerminatedListener.attach(handler)
        return handler
    }

    private fun createCommandLine(): GeneralCommandLine {
        // Only the fixed suffix is quoted for the platform, and sparkHome is prepended unchanged.
        val sparkSubmit = sparkHome() + adaptPathForExecution("/bin/spark-submit")
        val command = mutableListOf(sparkSubmit)
        if (configuration.verbose)
            command.add("--verbose")
        if (configuration.supervise)
            command.add("--supervise")
        addMaster(command)
        addDeployMode(command)
        addIfNotBlank(command, "--class", configuration.className)
        addIfNotBlank(command, "--name", configuration.name)
        addIfNotBlank(command, "--queue", configuration.queue)
        addIfNotBlank(command, "--proxy-user", configuration.proxyUser)
        addIfNotBlank(command, "--properties-file", propertyFile())
        addIfNotBlank(command, "--conf", configuration.conf)
        addIfNotBlank(command, "--jars", jars())
        addIfNotBlank(command, "--py-files", pyFiles())
        addIfNotBlank(command, "--files", files())
        addIfNotBlank(command, "--packages", configuration.packages)
        addIfNotBlank(command, "--repositories", configuration.repositories)
        addIfNotBlank(command, "--exclude-packages", configuration.excludePackages)
        addIfNotBlank(command, "--driver-memory", configuration.driverMemory)
        addIfNotBlank(command, "--driver-java-options", configuration.driverJavaOptions)
        addIfNotBlank(command, "--driver-library-path", driverLibraryPath())
        addIfNotBlank(command, "--driver-class-path", configuration.driverClassPath)
        addIfNotBlank(command, "--driver-cores", configuration.driverCores)
        addIfNotBlank(command, "--executor-memory", configuration.executorMemory)
        addIfNotBlank(command, "--executor-cores", configuration.executorCores)
        addIfNotBlank(command, "--num-executors", configuration.numExecutors)
        addIfNotBlank(command, "--total-executor-cores", configuration.totalExecutorCores)
        addIfNotBlank(command, "--archives", configuration.archives)
        addIfNotBlank(command, "--principal", configuration.principal)
        addIfNotBlank(command, "--keytab", keytab())
        // The artifact path is added even when blank, and after every option, because spark-submit
        // reads what follows the artifact as application arguments.
        command.add(artifactPath())
        // Each artifact argument, split at blanks unless double-quoted, becomes its own list element.
        Regex("\"([^\"]*)\"|\\S+").findAll(configuration.artifactArgs).forEach { command.add(it.groups[1]?.value ?: it.value) }
        // With artifactArgs `a "b c" d` the list ends with the artifact, then a, b c and d, with
        // the quote marks dropped. An unmatched quote stays inside its blank-separated token, so
        // `"x y` gives "x and y.
        return GeneralCommandLine(command)
    }

    protected abstract fun createProcessHandler(commandLine: GeneralCommandLine): ProcessHandler
    abstract fun artifactPath(): String
    abstract fun propertyFile(): String
    abstract fun keytab(): String
    abstract fun driverLibraryPath(): String
    abstract fun files(): String
    abstract fun pyFiles(): String
    abstract fun jars(): String
    abstract fun sparkHome(): String

    /**
     * A blank value drops the option name too. A blank name would add the value alone, but every
     * call here passes a non-blank name.
     */
    private fun addIfNotBlank(command: MutableList<String>, name: String, value: String) {
        if (value.isBlank()) {
            return
        }

        if (name.isNotBlank()) {
            command.addAll(listOf(name, value))
        } else {
            command.add(value)
        }
    }

    private fun addMaster(command: MutableList<String>) {
        // YARN and NOMAD use fixed master strings. Other managers use the entered master URL,
        // which addIfNotBlank skips when blank.
        val value = when (configuration.clusterManager) {
            ClusterManagerType.YARN -> "yarn"
            ClusterManagerType.NOMAD -> "nomad"
            else -> configuration.master
        }
        addIfNotBlank(command, "--master", value)
    }

    private fun addDeployMode(command: MutableList<String>) {
        // LOCAL forces client mode whatever deploy mode is stored. The enum name is lowercased for
        // the flag, so CLIENT becomes client.
        val value = if (configuration.clusterManager == ClusterManagerType.LOCAL) {
            DeployModeType.CLIENT
        } else {
            configuration.deployMode
        }

        addIfNotBlank(command, "--deploy-mode", value.name.lowercase())
    }

    // Escapes and quotes the path as needed for the current platform
    private fun adaptPathForExecution(systemDependentPath: String): String {
        val platform = Platform.current()
        // On Windows, quotes are escaped and the path is wrapped in quotes only if it contains
        // whitespace. Elsewhere, ShStringUtil quotes it for a shell.
        return if (platform === Platform.WINDOWS) {
            val escaped: String = StringUtil.escapeQuotes(systemDependentPath)
            (if (StringUtil.containsWhitespaces(systemDependentPath)) StringUtil.QUOTER.`fun`(escaped) else escaped)
        } else {
            ShStringUtil.quote(systemDependentPath)
        }
    }
}
