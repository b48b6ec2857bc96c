package com.jetbrains.bigdatatools.table.editor

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorPolicy
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtilRt
import com.intellij.openapi.vfs.VirtualFile

/**
 * Shows a CSV file as a read-only table, in a decoratable editor so that the table's search bar has its place.
 */
class BdiTableEditorProvider : FileEditorProvider, DumbAware {
  override fun accept(project: Project, file: VirtualFile): Boolean =
    file !is LoadingLightVirtualFile && FileUtilRt.getExtension(file.name).equals("csv", ignoreCase = true)

  override fun createEditor(project: Project, file: VirtualFile): FileEditor =
    BdiDecoratableEditor(file, project) { vf, p -> BdiTableEditor(vf, p) }

  override fun getEditorTypeId(): String = "bdi-table-editor"

  override fun getPolicy(): FileEditorPolicy = FileEditorPolicy.HIDE_DEFAULT_EDITOR
}
