/*
 * Opens the local path dialogs modally and returns the user's choice, or null when the dialog is
 * cancelled, so callers can tell a cancel apart from an empty selection.
 */
package com.jetbrains.spark.submit.run.local.ui

import com.intellij.openapi.project.Project
import com.jetbrains.spark.submit.model.SparkPath

object LocalSparkEditorUtils {

    fun selectSingleFile(
            project: Project,
            prevSelectedPath: SparkPath
    ): SparkPath? {
        val dialog = LocalSelectSinglePathDialog(project, prevSelectedPath)
        if (!dialog.showAndGet()) return null
        return dialog.getPath()
    }

    fun selectFiles(
            project: Project,
            oldPaths: List<SparkPath>
    ): List<SparkPath>? {
        val dialog = LocalSelectMultiPathsDialog(project, oldPaths)
        if (!dialog.showAndGet()) return null
        return dialog.getPaths()
    }
}
