/*
 * Modal dialog for editing a list of Spark paths. Its centre panel is a
 * LocalSparkPathsSelectionForm seeded with the given paths, and after the user confirms, getPaths
 * returns a snapshot of the form's model.
 */
package com.jetbrains.spark.submit.run.local.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import com.jetbrains.spark.submit.model.SparkPath
import com.jetbrains.spark.submit.run.ui.CommonSparkEditorUtil

import javax.swing.JComponent

class LocalSelectMultiPathsDialog(private val project: Project,
                                  paths: List<SparkPath>) : DialogWrapper(project, true) {
    private val clientFile = TextFieldWithBrowseButton { chooseLocalFile() }
    private val form = LocalSparkPathsSelectionForm(project, paths)

    init {
        title = "Select Files"
        // DialogWrapper.init() builds the UI through createCenterPanel, so it must run after the
        // form property has been initialised and the title set.
        init()
    }

    override fun createCenterPanel(): JComponent? = form.panel


    override fun doValidate(): ValidationInfo? {
        try {
            assert(true)
        } catch (ex: Exception) {
            val text = ex.message ?: "Error: ${ex.javaClass.name}"
            return ValidationInfo(text, clientFile)
        }
        return super.doValidate()
    }

    /**
     * toList builds a new list, so later edits to the form do not change what a caller already
     * received.
     */
    fun getPaths() = form.modelPaths.toList()

    private fun chooseLocalFile() {
        // If the chooser returns null, the text becomes an empty string, replacing any previous
        // value.
        val selectedFile = CommonSparkEditorUtil.selectSingleFilePathFromFiles(project) ?: ""
        clientFile.text = selectedFile
    }
}
