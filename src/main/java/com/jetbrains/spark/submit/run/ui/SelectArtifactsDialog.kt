/*
 * Shows a modal dialog where the user ticks any number of artifacts from a fixed list, starting
 * from the current selection. show() builds the chooser and a button row that opens the project
 * structure settings at the artifact page. Only an OK exit copies the ticked artifacts back into
 * selectedArtifacts, and the Boolean result tells the caller whether that happened.
 */
package com.jetbrains.spark.submit.run.ui

import com.intellij.openapi.options.ex.SingleConfigurableEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ui.configuration.ProjectStructureConfigurable
import com.intellij.openapi.ui.DialogBuilder
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.packaging.artifacts.ArtifactPointer
import com.intellij.packaging.impl.run.ArtifactChooser
import com.intellij.ui.layout.panel
import com.intellij.util.ui.JBUI

class SelectArtifactsDialog(
        val project: Project,
        var selectedArtifacts: List<ArtifactPointer>,
        private val allArtifacts: List<ArtifactPointer>
) {

    fun show(): Boolean {
        val chooser = ArtifactChooser(allArtifacts)
        // Pre-ticks the current selection so reopening the dialog keeps the earlier choices.
        chooser.markElements(selectedArtifacts)
        chooser.setPreferredSize(JBUI.size(400, 300))
        val builder = DialogBuilder(project)
        builder.setTitle("Select Dependency Artifacts")
        // Window size and position are remembered under this key, which the single-artifact dialog
        // also uses, so both reopen at the same saved size.
        builder.setDimensionServiceKey("#BuildArtifactsBeforeRunChooser")
        builder.addOkAction()
        builder.addCancelAction()
        builder.setCenterPanel(chooser)
        builder.setPreferredFocusComponent(chooser)
        val panel = panel {
            row("You can create required artifacts") {
                button("Open Artifact panel") {
                    openArtifactPanel()
                }
            }
        }
        builder.setNorthPanel(panel)
        // Cancel or closing the window leaves selectedArtifacts unchanged and returns false.
        if (builder.show() == DialogWrapper.OK_EXIT_CODE) {
            selectedArtifacts = chooser.markedElements
            return true
        }
        return false
    }

    private fun openArtifactPanel() {
        val configurable = ProjectStructureConfigurable.getInstance(project)
        val configurablePanel1 = object : SingleConfigurableEditor(
                project, configurable, "SettingsEditor") {
            override fun getStyle(): DialogStyle {
                return DialogStyle.COMPACT
            }
        }
        // Selects the artifacts page before the modal editor is shown; null names no particular
        // artifact to focus.
        configurable.navigateTo(configurable.createArtifactPlace(null), true)
        configurablePanel1.show()
    }
}
