/*
 * Lists artifact pointers, drawing each row as the artifact's name beside the artifact icon.
 */
package com.jetbrains.spark.submit.run.ui

import com.intellij.icons.AllIcons
import com.intellij.packaging.artifacts.ArtifactPointer
import com.intellij.ui.SimpleListCellRenderer
import com.intellij.ui.components.JBList
import javax.swing.JList
import javax.swing.ListCellRenderer

/**
 * A null list argument throws a NullPointerException here at construction.
 */
class SingleArtifactChooser(pointers: List<ArtifactPointer>?) : JBList<ArtifactPointer>(pointers!!) {

    /**
     * A fresh renderer is returned on each call, so any renderer set with setCellRenderer is
     * ignored.
     */
    override fun getCellRenderer(): ListCellRenderer<in ArtifactPointer> {
        return object : SimpleListCellRenderer<ArtifactPointer>() {
            override fun customize(
                    list: JList<out ArtifactPointer>,
                    value: ArtifactPointer?,
                    index: Int,
                    selected: Boolean,
                    hasFocus: Boolean
            ) {
                // A null row value is shown as a placeholder text instead of failing.
                val artifactName = value?.artifactName ?: "<Not Selected>"
                text = artifactName
                icon = AllIcons.Nodes.Artifact
            }
        }
    }
}
