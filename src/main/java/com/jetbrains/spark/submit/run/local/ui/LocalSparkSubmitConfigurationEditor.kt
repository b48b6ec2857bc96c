/*
 * Provides the settings editor for locally run Spark submit configurations, assembling its form
 * from the base editor's setting rows and handling the file choosers those rows request. Each
 * chooser handler parses the field's current text into a SparkPath to seed the dialog. Where
 * parsing fails, it falls back to an empty FILE path. Text is written back only when the user
 * picks something. Main-class lookup scans the jar named in the artifact field.
 */
package com.jetbrains.spark.submit.run.local.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.ui.layout.panel
import com.jetbrains.spark.submit.model.SparkPath
import com.jetbrains.spark.submit.model.SparkPathType
import com.jetbrains.spark.submit.model.ssh.ParseSparkPathException
import com.jetbrains.spark.submit.run.common.AbstractSparkJobRunConfiguration
import com.jetbrains.spark.submit.run.common.ui.SparkSubmitConfigurationEditor
import com.jetbrains.spark.submit.run.ui.CommonSparkEditorUtil

import javax.swing.JComponent

class LocalSparkSubmitConfigurationEditor(
  project: Project
) : SparkSubmitConfigurationEditor<AbstractSparkJobRunConfiguration>(project) {
  companion object {
    /**
     * This is a getter, so each use gets a new empty FILE path instead of one shared instance.
     */
    private val DEFAULT_SPARK_PATH: SparkPath
      get() = SparkPath(SparkPathType.FILE, "")
  }

  override fun createEditor(): JComponent {
    return panel {
      mainSparkSettingsRow()

      additionalSparkSettingsRow()

      clusterManagerSettingsRow()

      sparkConfSettingsRow()

      dependencySettingsRow()
      mavenSettingsRow()

      driverSettingsRow()
      executorSettingsRow()

      integrationSettingsRow()

      // The Kerberos row is the only row kept in a field.
      kerberosRow = kerberosSettingsRow()
    }
  }

  override fun refreshFoundClasses() {
    // Rescans the jar at the artifact field's current text and replaces foundClasses on each call.
    foundClasses = CommonSparkEditorUtil.findMainClassesInJar(artifactPathField.text)
  }

  override fun onChooseSparkHome() {
    // Both a parse exception and a null result fall through the elvis to DEFAULT_SPARK_PATH.
    val prevPath = try {
      val propValue = sparkHomeField.text
      SparkPath.parse(propValue)
    } catch (e: ParseSparkPathException) {
      null
    } ?: DEFAULT_SPARK_PATH

    // Only the path part seeds the chooser. The chosen string is stored as is, and a null result
    // keeps the old text.
    val propValue = CommonSparkEditorUtil.selectSingleFilePathFromFiles(project, prevPath.path)
    if (propValue != null) {
      sparkHomeField.text = propValue
    }
  }

  override fun chooseMultiFilesFor(
    component: TextFieldWithBrowseButton,
    prevSelectedPaths: String
  ) {
    // The current text is parsed into a list to preselect entries. The selection is written back
    // as each SparkPath's string form, joined with ", ".
    val paths = SparkPath.parseList(prevSelectedPaths)
    LocalSparkEditorUtils.selectFiles(project, paths)?.let { selectedPaths ->
      component.text = selectedPaths.joinToString(", ") { sparkPath -> sparkPath.toString() }
    }
  }

  override fun chooseSingleFileFor(component: TextFieldWithBrowseButton, prevSelectedPath: String) {
    val prevPath = try {
      SparkPath.parse(prevSelectedPath)
    } catch (e: ParseSparkPathException) {
      null
    } ?: DEFAULT_SPARK_PATH
    // The chosen path is written as its SparkPath string form, and a null result leaves the field
    // unchanged.
    LocalSparkEditorUtils.selectSingleFile(project, prevPath)?.let { selectedPath ->
      component.text = selectedPath.toString()
    }
  }
}
