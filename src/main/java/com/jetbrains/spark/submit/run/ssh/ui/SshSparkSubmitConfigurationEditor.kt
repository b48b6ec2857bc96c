/*
 * SSH form with an SSH configuration combo above the common sections, and the Kerberos section
 * kept for row toggling. Every chooser needs the selected SSH configuration and only shows an
 * error when none is chosen; chosen paths are written back as SshPath strings. resetEditorFrom
 * refills the combo from SshConfigManager and selects the saved id. applyEditorTo stores the
 * selected id, or an empty one.
 */
package com.jetbrains.spark.submit.run.ssh.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.ssh.config.unified.SshConfig
import com.intellij.ssh.config.unified.SshConfigManager
import com.intellij.ui.layout.panel
import com.jetbrains.spark.submit.model.ssh.ParseSparkPathException
import com.jetbrains.spark.submit.model.ssh.SshPath
import com.jetbrains.spark.submit.model.ssh.UploadType
import com.jetbrains.spark.submit.run.common.ui.SparkSubmitConfigurationEditor
import com.jetbrains.spark.submit.run.ssh.SshSparkJobRunConfiguration
import com.jetbrains.spark.submit.run.ssh.util.SshSparkEditorUtils
import com.jetbrains.spark.submit.run.ui.CommonSparkEditorUtil
import javax.swing.JComponent

/**
 * The SSH host to submit on, then the common form; paths are chosen as local-to-host pairs or host files.
 */
class SshSparkSubmitConfigurationEditor(project: Project) : SparkSubmitConfigurationEditor<SshSparkJobRunConfiguration>(project) {
  private val sshConfigField = ComboBox<SshConfig>()

  override fun createEditor(): JComponent {
    return panel {
      row("SSH configuration:") { sshConfigField() }
      mainSparkSettingsRow()
      additionalSparkSettingsRow()
      clusterManagerSettingsRow()
      sparkConfSettingsRow()
      dependencySettingsRow()
      mavenSettingsRow()
      driverSettingsRow()
      executorSettingsRow()
      integrationSettingsRow()
      // Kept so updateRows can show the Kerberos section only for YARN and Kubernetes.
      kerberosRow = kerberosSettingsRow()
    }
  }

  private fun sshConfig(): SshConfig? {
    // A null selection shows the error dialog and returns null, which every caller treats as a
    // cancel.
    val config = sshConfigField.selectedItem as SshConfig?
    if (config == null) Messages.showErrorDialog(project, "Choose an SSH configuration first.", "Ssh Spark Submit")
    return config
  }

  /**
   * The local side of the artifact is searched for main classes.
   */
  override fun refreshFoundClasses() {
    // Text that does not parse, as while a path is half typed, yields no classes instead of an
    // exception.
    val path = try {
      SshPath.parse(artifactPathField.text)
    } catch (e: ParseSparkPathException) {
      null
    }
    // Only a path of LOCAL type has a local jar to search; any other type gives an empty list.
    foundClasses = if (path?.type == UploadType.LOCAL) CommonSparkEditorUtil.findMainClassesInJar(path.localPath) else emptyList()
  }

  override fun onChooseSparkHome() {
    val config = sshConfig() ?: return
    SshSparkEditorUtils.selectSingleHostFile(project, config)?.let { sparkHomeField.text = it.asString }
  }

  override fun chooseMultiFilesFor(component: TextFieldWithBrowseButton, prevSelectedPaths: String) {
    val config = sshConfig() ?: return
    // The chosen paths are written as one string, joined by a comma and a space.
    SshSparkEditorUtils.selectFiles(project, config, prevSelectedPaths)?.let { paths ->
      component.text = paths.joinToString(", ") { it.asString }
    }
  }

  override fun chooseSingleFileFor(component: TextFieldWithBrowseButton, prevSelectedPath: String) {
    val config = sshConfig() ?: return
    // An unparsable previous value starts the chooser at an empty LOCAL path.
    val prevPath = try {
      SshPath.parse(prevSelectedPath)
    } catch (e: ParseSparkPathException) {
      null
    } ?: SshPath(UploadType.LOCAL, "", "")
    SshSparkEditorUtils.selectSingleFile(project, config, prevPath)?.let { component.text = it.asString }
  }

  override fun resetEditorFrom(s: SshSparkJobRunConfiguration) {
    super.resetEditorFrom(s)
    // The combo is rebuilt on every reset so it lists the configurations SshConfigManager has at
    // that moment.
    sshConfigField.removeAllItems()
    SshConfigManager.getInstance(project).configs.forEach { sshConfigField.addItem(it) }
    sshConfigField.selectedItem = SshConfigManager.getInstance(project).findConfigById(s.sshConfigId)
  }

  override fun applyEditorTo(s: SshSparkJobRunConfiguration) {
    super.applyEditorTo(s)
    s.sshConfigId = (sshConfigField.selectedItem as SshConfig?)?.id ?: ""
  }
}
