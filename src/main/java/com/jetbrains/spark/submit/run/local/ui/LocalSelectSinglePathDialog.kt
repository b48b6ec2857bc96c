/*
 * Modal dialog for choosing one Spark path. The user picks a SparkPathType in a combo box and
 * enters or browses for a value, and getPath combines both into a new SparkPath. The selected type
 * decides the field's label and which chooser the browse button opens: a file chooser for FILE or
 * an artifact chooser for ARTIFACT. Both choosers start from the field's current text. The dialog
 * opens seeded with the previously selected path.
 */
package com.jetbrains.spark.submit.run.local.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.LabeledComponent
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.util.ui.JBUI
import com.jetbrains.spark.submit.model.SparkPath
import com.jetbrains.spark.submit.model.SparkPathType
import com.jetbrains.spark.submit.run.ui.CommonSparkEditorUtil

import java.awt.BorderLayout
import java.awt.event.ItemEvent

import javax.swing.JComponent
import javax.swing.JPanel

class LocalSelectSinglePathDialog(
        private val project: Project,
        prevSelectedPath: SparkPath) : DialogWrapper(project, true) {

    private val localFileField = TextFieldWithBrowseButton { chooseLocalFile() }

    /**
     * Offers every SparkPathType constant; the when expression in chooseLocalFile must be
     * exhaustive, so any added constant has to be handled there.
     */
    private val typeSelectionField = ComboBox(SparkPathType.values())
    private val labeledTypeField = LabeledComponent.create(typeSelectionField, "Type:")
    private val labeledFileField = LabeledComponent.create(localFileField, "File:")

    init {
        title = "Select Path"
        // Seeds the type and the text from the previous path, so reopening the dialog shows the
        // current value.
        typeSelectionField.selectedItem = prevSelectedPath.type
        localFileField.text = prevSelectedPath.path

        typeSelectionField.addItemListener {
            // Swing combo boxes also fire DESELECTED for the old item; reacting only to SELECTED
            // updates the label once per change, for example "Artifact:" after switching from FILE
            // to ARTIFACT.
            if (it.stateChange == ItemEvent.SELECTED) {
                when (typeSelectionField.getSelectedType()) {
                    SparkPathType.FILE -> labeledFileField.label.text = "File:"
                    SparkPathType.ARTIFACT -> labeledFileField.label.text = "Artifact:"
                }
            }
        }

        // Runs last because DialogWrapper builds the panel during init(), after the fields and the
        // listener exist.
        init()
    }

    override fun createCenterPanel(): JComponent? =
            JPanel(BorderLayout(0, JBUI.scale(10))).apply {
                add(labeledTypeField, BorderLayout.NORTH)
                add(labeledFileField, BorderLayout.CENTER)
            }


    override fun doValidate(): ValidationInfo? {
        try {
            assert(true)
        } catch (ex: Exception) {
            val text = ex.message ?: "Error: ${ex.javaClass.name}"
            return ValidationInfo(text, localFileField)
        }
        return super.doValidate()
    }

    /**
     * Reads the widgets on each call, so the result reflects the user's latest edits; the text is
     * passed through unchanged and may be empty.
     */
    fun getPath(): SparkPath {
        val selectedType = typeSelectionField.getSelectedType()
        val text = localFileField.text
        return SparkPath(selectedType, text)
    }

    private fun chooseLocalFile() {
        val type = typeSelectionField.getSelectedType()
        val prevValue = localFileField.text
        val selectedFile = when (type) {
            SparkPathType.FILE -> CommonSparkEditorUtil.selectSingleFilePathFromFiles(project, prevValue)
            // For an artifact, the stored value is the artifact's name, not a file path; a null
            // artifact makes the whole expression null.
            SparkPathType.ARTIFACT -> CommonSparkEditorUtil.selectSingleArtifact(project, prevValue)?.artifactName
        } ?: ""

        localFileField.text = selectedFile
    }

    /**
     * Casts the raw selectedItem to SparkPathType; the box is filled only with SparkPathType
     * values.
     */
    private fun ComboBox<SparkPathType>.getSelectedType() = selectedItem as SparkPathType
}
