/*
 * Base form for spark-submit run configurations, with one field per option, copied from a
 * configuration in resetEditorFrom and back in applyEditorTo. Subclasses build the panel from the
 * Row section builders, assign the nullable row fields they want toggled, and supply how files are
 * chosen and main classes found. Two links run while the form is open: each edit of the
 * application path refreshes the main-class choices, and each change of cluster manager or deploy
 * mode shows or hides the optional rows.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.ui.layout.Row
import com.jetbrains.spark.submit.constants.ParamDescription
import com.jetbrains.spark.submit.model.ClusterManagerType
import com.jetbrains.spark.submit.model.ClusterManagerType.*
import com.jetbrains.spark.submit.model.DeployModeType
import com.jetbrains.spark.submit.run.common.AbstractSparkJobRunConfiguration
import com.jetbrains.spark.submit.run.ui.EmptyIntegerField
import javax.swing.DefaultComboBoxModel
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JTextField
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

/**
 * The spark-submit form shared by the local and the SSH configurations. Subclasses lay it out from the
 * section builders below and say how paths are chosen and main classes found.
 */
abstract class SparkSubmitConfigurationEditor<T : AbstractSparkJobRunConfiguration>(val project: Project) : SettingsEditor<T>() {
  /**
   * Written by refreshFoundClasses and read by updateFoundClasses straight after, to refill the
   * main class list.
   */
  var foundClasses: List<String> = emptyList()

  val sparkHomeField = TextFieldWithBrowseButton { onChooseSparkHome() }
  val artifactPathField: TextFieldWithBrowseButton = singleFileField()
  val classNameField = ComboBox<String>().apply { isEditable = true }
  val artifactArgsField = JTextField()
  /**
   * The combo lists every ClusterManagerType value, drawn by ClusterManagerFieldRenderer.
   */
  val clusterManagerField = ComboBox(ClusterManagerType.values()).apply { renderer = ClusterManagerFieldRenderer() }
  val masterField = JTextField()
  val deployModeField = ComboBox(DeployModeType.values()).apply { renderer = DeployModeFieldRenderer() }
  val verboseField = JCheckBox("Verbose")
  val proxyUserField = JTextField()
  val queueField = JTextField()
  val superviseField = JCheckBox("Supervise")
  val confField = JTextField()
  val propertiesFileField = singleFileField()
  val jarsField = multiFileField()
  val pyFilesField = multiFileField()
  val filesField = multiFileField()
  val packagesField = JTextField()
  val excludePackagesField = JTextField()
  /**
   * Another name for excludePackagesField; both give the same component.
   */
  val excludedPackagesField get() = excludePackagesField
  val repositoriesField = JTextField()
  val driverMemoryField = JTextField()
  val driverCoresField = EmptyIntegerField()
  val driverJavaOptionsField = JTextField()
  val driverLibraryPathField = singleFileField()
  val driverClassPathField = JTextField()
  val executorMemoryField = JTextField()
  val numExecutorsField = EmptyIntegerField()
  val executorCoresField = EmptyIntegerField()
  val totalExecutorCoresField = EmptyIntegerField()
  val archivesField = JTextField()
  val sparkMonitoringField = JTextField()
  val principalField = JTextField()
  val keytabField = singleFileField()

  /**
   * Rows that hold the optional options, null until the layout assigns them; updateRows skips any
   * still null.
   */
  var queueRow: Row? = null
  var superviseRow: Row? = null
  var driverCoreRow: Row? = null
  var numExecutorsRow: Row? = null
  var executorCoresRow: Row? = null
  var totalExecutorCoresRow: Row? = null
  var archivesRow: Row? = null
  var principalRow: Row? = null
  var keytabRow: Row? = null
  var kerberosRow: Row? = null

  init {
    // The main classes offered are those of the application named.
    artifactPathField.textField.document.addDocumentListener(object : DocumentListener {
      // All three document callbacks refresh the list, so any edit of the path text updates the
      // main classes.
      override fun insertUpdate(e: DocumentEvent) = updateFoundClasses()
      override fun removeUpdate(e: DocumentEvent) = updateFoundClasses()
      override fun changedUpdate(e: DocumentEvent) = updateFoundClasses()
    })
    // Both selections drive row visibility; resetEditorFrom also calls updateRows once at its end.
    clusterManagerField.addActionListener { updateRows() }
    deployModeField.addActionListener { updateRows() }
  }

  abstract fun refreshFoundClasses()

  private fun updateFoundClasses() {
    // The combo editor's text is read before the model is replaced and put back after, so a class
    // name typed by hand survives a refresh: with "com.Foo" typed and a jar yielding ["a.Main"],
    // the list becomes ["a.Main"] and the editor still shows "com.Foo".
    val typed = classNameField.editor.item
    refreshFoundClasses()
    classNameField.model = DefaultComboBoxModel(foundClasses.toTypedArray())
    classNameField.selectedItem = typed
  }

  abstract fun onChooseSparkHome()
  abstract fun chooseMultiFilesFor(component: TextFieldWithBrowseButton, prevSelectedPaths: String)
  abstract fun chooseSingleFileFor(component: TextFieldWithBrowseButton, prevSelectedPath: String)

  private fun singleFileField(): TextFieldWithBrowseButton {
    // A lateinit local lets the browse callback name the field it belongs to; the callback runs
    // only on a click, after the assignment, and passes the field's current text as the starting
    // selection.
    lateinit var field: TextFieldWithBrowseButton
    field = TextFieldWithBrowseButton { chooseSingleFileFor(field, field.text) }
    return field
  }

  private fun multiFileField(): TextFieldWithBrowseButton {
    lateinit var field: TextFieldWithBrowseButton
    field = TextFieldWithBrowseButton { chooseMultiFilesFor(field, field.text) }
    return field
  }

  /**
   * The field with its help text under it, to be applied in a row.
   */
  fun withComment(component: JComponent, comment: String): Row.() -> Unit = { component(comment = comment) }

  /**
   * Core options, one labelled row each; four of them carry their ParamDescription text as help
   * under the field.
   */
  fun Row.mainSparkSettingsRow() {
    row("Spark home:") { sparkHomeField() }
    row("Application:") { artifactPathField() }
    row("Main class:") { classNameField(comment = ParamDescription.CLASS) }
    row("Arguments:") { artifactArgsField(comment = ParamDescription.ARTIFACT_ARGS) }
    row("Cluster manager:") { clusterManagerField() }
    row("Master:") { masterField(comment = ParamDescription.MASTER) }
    row("Deploy mode:") { deployModeField(comment = ParamDescription.DEPLOY_MODE) }
  }

  /**
   * Each section builder hands this editor to its section class, which reads the shared fields
   * from it; kerberosSettingsRow states its result as Row so a subclass can keep it in
   * kerberosRow.
   */
  fun Row.additionalSparkSettingsRow() = titledRow("Additional Settings", AdditionalSparkSettingsRow(this@SparkSubmitConfigurationEditor))
  fun Row.clusterManagerSettingsRow() = titledRow("Cluster Manager", ClusterManagerSettingsRow(this@SparkSubmitConfigurationEditor))
  fun Row.sparkConfSettingsRow() = titledRow("Spark Configuration", SparkSubmitConfigurationEditorSparkConfSettingsRow(this@SparkSubmitConfigurationEditor))
  fun Row.dependencySettingsRow() = titledRow("Dependencies", DependencySettingsRow(this@SparkSubmitConfigurationEditor))
  fun Row.mavenSettingsRow() = titledRow("Maven", MavenSettingsRow(this@SparkSubmitConfigurationEditor))
  fun Row.driverSettingsRow() = titledRow("Driver", DriverSettingsRow(this@SparkSubmitConfigurationEditor))
  fun Row.executorSettingsRow() = titledRow("Executor", ExecutorSettingsRow(this@SparkSubmitConfigurationEditor))
  fun Row.integrationSettingsRow() = titledRow("Integration", IntegrationSettingsRow(this@SparkSubmitConfigurationEditor))
  fun Row.kerberosSettingsRow(): Row = titledRow("Kerberos", KerberosSettingsRow(this@SparkSubmitConfigurationEditor))

  /**
   * Shows only the options the chosen cluster manager and deploy mode take (as spark-submit's help lists them).
   */
  private fun updateRows() {
    // With YARN, the queue, archives, executor count, Kerberos and executor cores rows show, while
    // total executor cores and supervise hide. With LOCAL every one of these rows hides, and the
    // driver cores row shows only for a non-local manager in CLUSTER deploy mode.
    val manager = clusterManagerField.selectedItem as ClusterManagerType
    queueRow?.visible = manager == YARN
    archivesRow?.visible = manager == YARN
    numExecutorsRow?.visible = manager == YARN || manager == KUBERNETES
    kerberosRow?.visible = manager == YARN || manager == KUBERNETES
    executorCoresRow?.visible = manager == STANDALONE || manager == YARN || manager == KUBERNETES
    totalExecutorCoresRow?.visible = manager == STANDALONE || manager == MESOS || manager == KUBERNETES
    superviseRow?.visible = manager == STANDALONE || manager == MESOS
    driverCoreRow?.visible = manager != LOCAL && deployModeField.selectedItem == DeployModeType.CLUSTER
  }

  /**
   * Copies every stored value into its field, then calls updateRows so the visible rows match the
   * loaded cluster manager and deploy mode.
   */
  override fun resetEditorFrom(s: T) {
    sparkHomeField.text = s.sparkHome
    artifactPathField.text = s.artifactPath
    classNameField.selectedItem = s.className
    artifactArgsField.text = s.artifactArgs
    clusterManagerField.selectedItem = s.clusterManager
    masterField.text = s.master
    deployModeField.selectedItem = s.deployMode
    verboseField.isSelected = s.verbose
    proxyUserField.text = s.proxyUser
    queueField.text = s.queue
    superviseField.isSelected = s.supervise
    confField.text = s.conf
    propertiesFileField.text = s.propertiesFile
    jarsField.text = s.jars
    pyFilesField.text = s.pyFiles
    filesField.text = s.files
    packagesField.text = s.packages
    excludePackagesField.text = s.excludePackages
    repositoriesField.text = s.repositories
    driverMemoryField.text = s.driverMemory
    driverCoresField.text = s.driverCores
    driverJavaOptionsField.text = s.driverJavaOptions
    driverLibraryPathField.text = s.driverLibraryPath
    driverClassPathField.text = s.driverClassPath
    executorMemoryField.text = s.executorMemory
    numExecutorsField.text = s.numExecutors
    executorCoresField.text = s.executorCores
    totalExecutorCoresField.text = s.totalExecutorCores
    archivesField.text = s.archives
    sparkMonitoringField.text = s.sparkMonitoringDriverId
    principalField.text = s.principal
    keytabField.text = s.keytab
    updateRows()
  }

  override fun applyEditorTo(s: T) {
    // The four integer fields are validated before any value is written to the configuration.
    listOf(driverCoresField, numExecutorsField, executorCoresField, totalExecutorCoresField).forEach { it.validateContent() }
    s.sparkHome = sparkHomeField.text
    s.artifactPath = artifactPathField.text
    // The editor's item is taken, not selectedItem, so a class typed by hand but absent from the
    // list is kept; no item is stored as an empty string.
    s.className = classNameField.editor.item?.toString() ?: ""
    s.artifactArgs = artifactArgsField.text
    // Both combos list only their enum's values, so the casts match what they can hold.
    s.clusterManager = clusterManagerField.selectedItem as ClusterManagerType
    s.master = masterField.text
    s.deployMode = deployModeField.selectedItem as DeployModeType
    s.verbose = verboseField.isSelected
    s.proxyUser = proxyUserField.text
    s.queue = queueField.text
    s.supervise = superviseField.isSelected
    s.conf = confField.text
    s.propertiesFile = propertiesFileField.text
    s.jars = jarsField.text
    s.pyFiles = pyFilesField.text
    s.files = filesField.text
    s.packages = packagesField.text
    s.excludePackages = excludePackagesField.text
    s.repositories = repositoriesField.text
    s.driverMemory = driverMemoryField.text
    s.driverCores = driverCoresField.text
    s.driverJavaOptions = driverJavaOptionsField.text
    s.driverLibraryPath = driverLibraryPathField.text
    s.driverClassPath = driverClassPathField.text
    s.executorMemory = executorMemoryField.text
    s.numExecutors = numExecutorsField.text
    s.executorCores = executorCoresField.text
    s.totalExecutorCores = totalExecutorCoresField.text
    s.archives = archivesField.text
    s.sparkMonitoringDriverId = sparkMonitoringField.text
    s.principal = principalField.text
    s.keytab = keytabField.text
  }
}
