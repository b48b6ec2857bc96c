/*
 * Modal dialog that shows an SshSparkPathsSelectionForm for editing a list of SshPath entries. The
 * form's panel is the dialog's whole content. Callers read the edited list back through paths once
 * the dialog closes.
 */
package com.jetbrains.spark.submit.run.ssh.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ssh.config.unified.SshConfig
import com.jetbrains.spark.submit.model.ssh.SshPath
import com.jetbrains.spark.submit.run.ssh.util.SshSparkEditorUtils
import com.jetbrains.spark.submit.run.ui.CommonSparkEditorUtil

import java.awt.event.ActionListener

class SshSelectMultiPathsDialog(
    private val project: Project,
    private val sshConfig: SshConfig,
    paths: List<SshPath>,
) : DialogWrapper(project, true) {

    private val clientFile = TextFieldWithBrowseButton(ActionListener { chooseLocalFile() })
    private val hostFile = TextFieldWithBrowseButton(ActionListener { chooseRemoteFile() })

    private val form = SshSparkPathsSelectionForm(project, sshConfig, paths)

    init {
        title = "Select Files"
        // DialogWrapper builds its UI in init() by calling createCenterPanel. The form is a field
        // initialised before this block, so it exists by then.
        init()
    }

    override fun createCenterPanel() = form.panel

    override fun doValidate(): ValidationInfo? {
        try {
        } catch (e: Exception) {
            return ValidationInfo((e.message ?: "Error: " + e.javaClass.name), clientFile)
        }
        return super.doValidate()
    }

    /**
     * toList returns a fresh copy, so changes to the returned list do not reach the form's model.
     */
    val paths: List<SshPath>
        get() = form.modelPaths.toList()

    private fun chooseLocalFile() {
        // A cancelled chooser returns null, which clears the field.
        clientFile.text = CommonSparkEditorUtil.selectSingleFilePathFromFiles(project) ?: ""
    }

    private fun chooseRemoteFile() {
        // Only the host path of the chosen remote file is kept.
        hostFile.text = SshSparkEditorUtils.selectSingleHostFile(project, sshConfig)?.hostPath ?: ""
    }
}
