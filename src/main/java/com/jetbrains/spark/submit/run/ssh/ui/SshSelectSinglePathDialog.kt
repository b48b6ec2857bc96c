/*
 * Dialog for editing one SshPath, made of an upload-type combo, a local-file field and a
 * remote-file field, all filled from the previous selection. The local field is hidden for HOST
 * and shown for LOCAL and ARTIFACT, both at start and whenever the combo changes. The local browse
 * button also depends on the type: LOCAL picks a file path and ARTIFACT picks an artifact name.
 * path builds a new SshPath from the current field texts.
 */
package com.jetbrains.spark.submit.run.ssh.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.LabeledComponent
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ssh.config.unified.SshConfig
import com.intellij.util.ui.JBUI
import com.jetbrains.spark.submit.model.ssh.SshPath
import com.jetbrains.spark.submit.model.ssh.UploadType
import com.jetbrains.spark.submit.run.ssh.util.SshSparkEditorUtils
import com.jetbrains.spark.submit.run.ui.CommonSparkEditorUtil

import java.awt.BorderLayout
import java.awt.event.ActionListener
import java.awt.event.ItemEvent

import javax.swing.JComponent
import javax.swing.JPanel

class SshSelectSinglePathDialog(
    private val project: Project,
    private val sshConfig: SshConfig,
    prevSelectedPath: SshPath,
) : DialogWrapper(project, true) {

    private val localFileField = TextFieldWithBrowseButton(ActionListener { chooseLocalFile() })
    private val hostFileField = TextFieldWithBrowseButton(ActionListener { chooseRemoteFile() })

    private val typeSelectionField = ComboBox<UploadType>(UploadType.values())
    private val labeledTypeField = LabeledComponent.create(typeSelectionField, "Type:")
    private val labeledLocalFileField: LabeledComponent<TextFieldWithBrowseButton> = LabeledComponent.create(localFileField, "Local file:")
    private val labeledRemoteFileField: LabeledComponent<TextFieldWithBrowseButton> = LabeledComponent.create(hostFileField, "Remote file:")

    init {
        title = "Select Path"

        typeSelectionField.selectedItem = prevSelectedPath.type
        localFileField.text = prevSelectedPath.localPath
        hostFileField.text = prevSelectedPath.hostPath
        // The item listener is added after selectedItem is set, so it does not fire for the
        // initial value. This line sets the starting visibility by hand to match what the listener
        // would do.
        labeledLocalFileField.isVisible = prevSelectedPath.type != UploadType.HOST

        typeSelectionField.addItemListener { event: ItemEvent ->
            if (event.stateChange != ItemEvent.SELECTED) return@addItemListener
            when (typeSelectionField.selectedType) {
                UploadType.HOST -> labeledLocalFileField.isVisible = false
                UploadType.LOCAL,
                UploadType.ARTIFACT,
                -> labeledLocalFileField.isVisible = true
            }
        }

        init()
    }

    /**
     * The vertical gap of 10 is scaled for HiDPI screens. When the local field is hidden, the
     * center slot shows nothing and the type and remote rows stay in place.
     */
    override fun createCenterPanel(): JComponent? = JPanel(BorderLayout(0, JBUI.scale(10))).apply {
        add(labeledTypeField, BorderLayout.NORTH)
        add(labeledLocalFileField, BorderLayout.CENTER)
        add(labeledRemoteFileField, BorderLayout.SOUTH)
    }

    override fun doValidate(): ValidationInfo? {
        try {
        } catch (e: Exception) {
            return ValidationInfo((e.message ?: "Error: " + e.javaClass.name), localFileField)
        }
        return super.doValidate()
    }


    /**
     * DialogWrapper remembers the dialog's size and location under this key between openings.
     */
    override fun getDimensionServiceKey() = "TEST_UPDATE_INFO_DIALOG"

    /**
     * The local text is read even when the type is HOST and its field is hidden. A HOST path
     * therefore carries whatever local text is left in the field.
     */
    val path: SshPath
        get() {
            val type = typeSelectionField.selectedType
            val localPath = localFileField.text
            val hostPath = hostFileField.text
            return SshPath(type, localPath, hostPath)
        }

    private fun chooseLocalFile() {
        // For ARTIFACT the field holds an artifact name, not a file path. The current text is
        // passed as the chooser's starting selection, and a cancelled chooser or the HOST type
        // leaves the field empty.
        localFileField.text = when (typeSelectionField.selectedType) {
            UploadType.HOST -> ""
            UploadType.LOCAL -> CommonSparkEditorUtil.selectSingleFilePathFromFiles(project, localFileField.text)
            UploadType.ARTIFACT -> CommonSparkEditorUtil.selectSingleArtifact(project, localFileField.text)?.artifactName
        } ?: ""
    }

    private fun chooseRemoteFile() {
        // The current host text is passed as the starting point of the remote chooser, and a
        // cancel clears the field.
        hostFileField.text = SshSparkEditorUtils.selectSingleHostFile(project, sshConfig, hostFileField.text)?.hostPath ?: ""
    }

    /**
     * Casting the combo's selection to UploadType lets the when expressions above cover each
     * constant without an else branch.
     */
    private val ComboBox<UploadType>.selectedType get() = this.selectedItem as UploadType
}
