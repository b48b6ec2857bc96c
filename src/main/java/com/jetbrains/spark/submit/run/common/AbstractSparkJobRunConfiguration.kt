/*
 * Holds every spark-submit option of a run configuration as mutable properties, saves them to and
 * loads them from a JDOM element, and supplies the settings editor and the profile state used to
 * launch the job. writeExternal and readExternal share one set of field keys, and each key must be
 * the same in both methods or saved values are lost on reload. Values not found in the element
 * fall back to defaults in readExternal. For some options those defaults differ from the property
 * initializers, so a new configuration and a reloaded one can start with different values.
 */
package com.jetbrains.spark.submit.run.common

import com.intellij.execution.Executor
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.LocatableConfigurationBase
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.JDOMExternalizerUtil
import com.jetbrains.spark.submit.model.ClusterManagerType
import com.jetbrains.spark.submit.model.DeployModeType
import com.jetbrains.spark.submit.run.local.LocalSparkRunConfigurationProfileState
import com.jetbrains.spark.submit.run.local.ui.LocalSparkSubmitConfigurationEditor
import org.jdom.Element

/**
 * Open so subclasses can replace the editor or state, while all the stored options and their
 * persistence stay here.
 */
open class AbstractSparkJobRunConfiguration(project: Project,
                                   factory: ConfigurationFactory,
                                   name: String) : LocatableConfigurationBase<Any>(project, factory, name) {

  /**
   * Persisted under the key "SparkHomePath", not under its own name.
   */
  var sparkHome: String = ""

  //Base properties
  var artifactPath: String = ""
  /**
   * Together with artifactPath, stored under keys that differ from the property names ("ClassName"
   * happens to match, "JarPath" does not); renaming a key makes saved configurations reload with
   * the default.
   */
  var className: String = ""
  /**
   * Kept as one unsplit string under the key "ProgramParams".
   */
  var artifactArgs: String = ""
  var master: String = ""

  //------Cluster-properties---------
  var clusterManager: ClusterManagerType = ClusterManagerType.LOCAL
  var jars: String = ""
  var files: String = ""
  var pyFiles: String = ""
  var packages: String = ""
  var excludePackages: String = ""
  var repositories: String = ""
  /**
   * Starts as "1024M" here, but readExternal uses "" when the field is absent, so a reloaded
   * configuration without this field has an empty value.
   */
  var driverMemory: String = "1024M"
  var driverJavaOptions: String = ""
  var driverLibraryPath: String = ""
  var driverClassPath: String = ""
  var driverCores: String = ""
  /**
   * Empty on a new configuration, but readExternal falls back to "1GB" when the field is absent.
   */
  var executorMemory: String = ""
  var totalExecutorCores: String = ""
  /**
   * Empty here, while readExternal supplies "2" when the field is missing.
   */
  var numExecutors: String = ""
  var executorCores: String = ""
  var archives: String = ""
  var proxyUser: String = ""
  var principal: String = ""
  var keytab: String = ""
  //------Spark properties-----------
  var propertiesFile: String = ""
  var conf: String = ""
  var supervise: Boolean = false
  var verbose: Boolean = false
  /**
   * Empty on creation, but reloading without a stored value gives "default".
   */
  var queue: String = ""
  /**
   * Written with toString() and parsed back with valueOf, so the round trip needs toString() to
   * yield the constant's name.
   */
  var deployMode: DeployModeType = DeployModeType.CLIENT
  var sparkMonitoringDriverId: String = ""

  /**
   * Always returns the local editor, whatever clusterManager or deployMode are set to.
   */
  override fun getConfigurationEditor(): SettingsEditor<out AbstractSparkJobRunConfiguration> {
    return LocalSparkSubmitConfigurationEditor(project)
  }

  /**
   * The executor argument is not used; the profile state gets this configuration and the
   * environment, and reads the options from it.
   */
  override fun getState(executor: Executor, environment: ExecutionEnvironment): AbstractSparkRunConfigurationProfileState {
    return LocalSparkRunConfigurationProfileState(this, environment)
  }


  /**
   * super runs first so the base class data is saved before the Spark options. Every value is
   * written as a string field under a fixed key.
   */
  override fun writeExternal(element: Element) {
    super.writeExternal(element)
    // Saved by enum name so readExternal can rebuild it with valueOf.
    JDOMExternalizerUtil.writeField(element, "ClusterManager", clusterManager.name)
    JDOMExternalizerUtil.writeField(element, "JarPath", artifactPath)
    JDOMExternalizerUtil.writeField(element, "ClassName", className)
    JDOMExternalizerUtil.writeField(element, "ProgramParams", artifactArgs)
    JDOMExternalizerUtil.writeField(element, "SparkHomePath", sparkHome)
    JDOMExternalizerUtil.writeField(element, "Master", master)
    // Booleans are stored as "true" or "false" text and parsed back with toBoolean.
    JDOMExternalizerUtil.writeField(element, "Supervise", supervise.toString())
    JDOMExternalizerUtil.writeField(element, "QUEUE", queue)
    JDOMExternalizerUtil.writeField(element, "PROXY_USER", proxyUser)
    JDOMExternalizerUtil.writeField(element, "Jars", jars)
    JDOMExternalizerUtil.writeField(element, "FILES", files)
    JDOMExternalizerUtil.writeField(element, "PyFiles", pyFiles)
    JDOMExternalizerUtil.writeField(element, "CONF", conf)
    JDOMExternalizerUtil.writeField(element, "PropertiesFile", propertiesFile)
    JDOMExternalizerUtil.writeField(element, "Verbose", verbose.toString())
    JDOMExternalizerUtil.writeField(element, "DeployMode", deployMode.toString())
    JDOMExternalizerUtil.writeField(element, "Packages", packages)
    JDOMExternalizerUtil.writeField(element, "ExcludePackages", excludePackages)
    JDOMExternalizerUtil.writeField(element, "Repositories", repositories)
    JDOMExternalizerUtil.writeField(element, "DRIVER_MEMORY", driverMemory)
    JDOMExternalizerUtil.writeField(element, "DRIVER_JAVA_OPTIONS", driverJavaOptions)
    JDOMExternalizerUtil.writeField(element, "DRIVER_LIBRARY_PATH", driverLibraryPath)
    JDOMExternalizerUtil.writeField(element, "DRIVER_CLASS_PATH", driverClassPath)
    JDOMExternalizerUtil.writeField(element, "DRIVER_CORES", driverCores)
    JDOMExternalizerUtil.writeField(element, "EXECUTOR_MEMORY", executorMemory)
    JDOMExternalizerUtil.writeField(element, "EXECUTOR_CORES", executorCores)
    JDOMExternalizerUtil.writeField(element, "NUM_EXECUTORS", numExecutors)
    JDOMExternalizerUtil.writeField(element, "TOTAL_EXECUTORS_CORES", totalExecutorCores)
    JDOMExternalizerUtil.writeField(element, "ARCHIVES", archives)
    JDOMExternalizerUtil.writeField(element, "principal", principal)
    JDOMExternalizerUtil.writeField(element, "keytab", keytab)
    JDOMExternalizerUtil.writeField(element, "SPARK_MONITORING", sparkMonitoringDriverId)


  }

  /**
   * Reads every field that writeExternal saves, in a different order. Fields missing from the
   * element, such as in a configuration saved before a key existed, take the default given here.
   */
  override fun readExternal(element: Element) {
    super.readExternal(element)
    val clusterTypeRow = JDOMExternalizerUtil.readField(element, "ClusterManager", ClusterManagerType.LOCAL.name)
    // valueOf throws IllegalArgumentException if the stored name matches no ClusterManagerType
    // constant, and this stops the rest of the load.
    clusterManager = ClusterManagerType.valueOf(clusterTypeRow)
    // Any text other than "true" (ignoring case) gives false.
    verbose = JDOMExternalizerUtil.readField(element, "Verbose", "false").toBoolean()
    sparkHome = JDOMExternalizerUtil.readField(element, "SparkHomePath", "")
    className = JDOMExternalizerUtil.readField(element, "ClassName", "")
    artifactPath = JDOMExternalizerUtil.readField(element, "JarPath", "")
    artifactArgs = JDOMExternalizerUtil.readField(element, "ProgramParams", "")
    master = JDOMExternalizerUtil.readField(element, "Master", "")
    queue = JDOMExternalizerUtil.readField(element, "QUEUE", "default")
    proxyUser = JDOMExternalizerUtil.readField(element, "PROXY_USER", "")
    supervise = JDOMExternalizerUtil.readField(element, "Supervise", "false").toBoolean()
    // Parsed with valueOf, so an unknown stored value throws here, just as for clusterManager.
    deployMode = JDOMExternalizerUtil.readField(element, "DeployMode",
      DeployModeType.CLIENT.toString()).let { DeployModeType.valueOf(it) }
    jars = JDOMExternalizerUtil.readField(element, "Jars", "")
    files = JDOMExternalizerUtil.readField(element, "FILES", "")
    pyFiles = JDOMExternalizerUtil.readField(element, "PyFiles", "")
    packages = JDOMExternalizerUtil.readField(element, "Packages", "")
    excludePackages = JDOMExternalizerUtil.readField(element, "ExcludePackages", "")
    repositories = JDOMExternalizerUtil.readField(element, "Repositories", "")
    driverMemory = JDOMExternalizerUtil.readField(element, "DRIVER_MEMORY", "")
    driverJavaOptions = JDOMExternalizerUtil.readField(element, "DRIVER_JAVA_OPTIONS", "")
    driverLibraryPath = JDOMExternalizerUtil.readField(element, "DRIVER_LIBRARY_PATH", "")
    driverClassPath = JDOMExternalizerUtil.readField(element, "DRIVER_CLASS_PATH", "")
    driverCores = JDOMExternalizerUtil.readField(element, "DRIVER_CORES", "")
    executorMemory = JDOMExternalizerUtil.readField(element, "EXECUTOR_MEMORY", "1GB")
    executorCores = JDOMExternalizerUtil.readField(element, "EXECUTOR_CORES", "")
    numExecutors = JDOMExternalizerUtil.readField(element, "NUM_EXECUTORS", "2")
    totalExecutorCores = JDOMExternalizerUtil.readField(element, "TOTAL_EXECUTORS_CORES", "")
    archives = JDOMExternalizerUtil.readField(element, "ARCHIVES", "")
    principal = JDOMExternalizerUtil.readField(element, "principal", "")
    keytab = JDOMExternalizerUtil.readField(element, "keytab", "")
    propertiesFile = JDOMExternalizerUtil.readField(element, "PropertiesFile", "")
    conf = JDOMExternalizerUtil.readField(element, "CONF", "")
    // Empty when the field is absent.
    sparkMonitoringDriverId = JDOMExternalizerUtil.readField(element, "SPARK_MONITORING", "")
  }
}
