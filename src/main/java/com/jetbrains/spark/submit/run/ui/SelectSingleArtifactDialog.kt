/*
 * Shows a modal dialog for picking one artifact from a fixed list, preselecting the current one.
 * show() fills a SingleArtifactChooser and adds a button that opens the project structure settings
 * at the artifact page. On OK it stores the list's selection in selectedArtifact, and the Boolean
 * result tells the caller whether OK was pressed.
 */
package com.jetbrains.spark.submit.run.ui

import com.intellij.openapi.options.ex.SingleConfigurableEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ui.configuration.ProjectStructureConfigurable
import com.intellij.openapi.ui.DialogBuilder
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.packaging.artifacts.ArtifactPointer
import com.intellij.ui.layout.panel
import com.intellij.util.ui.JBUI

class SelectSingleArtifactDialog(
        val project: Project,
        var selectedArtifact: ArtifactPointer?,
        private val allArtifacts: List<ArtifactPointer>
) {

    fun show(): Boolean {
        val chooser = SingleArtifactChooser(allArtifacts)
        // indexOf gives -1 when selectedArtifact is null or not in allArtifacts, leaving the new
        // list with nothing selected.
        val selectedIndex = allArtifacts.indexOf(selectedArtifact)
        chooser.setSelectedIndex(selectedIndex)
        chooser.setPreferredSize(JBUI.size(400, 300))
        val builder = DialogBuilder(project)
        builder.setTitle("Select Dependency Artifacts")
        // Shares its saved size and position with the multi-artifact dialog through this key.
        builder.setDimensionServiceKey("#BuildArtifactsBeforeRunChooser")
        builder.addOkAction()
        builder.addCancelAction()
        builder.setCenterPanel(chooser)
        builder.setPreferredFocusComponent(chooser)
        val panel = panel {
            row() {
                button("Open Artifact panel") {
                    openArtifactPanel()
                }
            }
        }
        builder.setNorthPanel(panel)
        if (builder.show() == DialogWrapper.OK_EXIT_CODE) {
            // selectedValue is null if OK is pressed with no row selected, which clears the
            // previous choice.
            selectedArtifact = chooser.selectedValue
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
        // Moves to the artifacts page before the modal editor opens; null names no particular
        // artifact.
        configurable.navigateTo(configurable.createArtifactPlace(null), true)
        configurablePanel1.show()
    }
}
