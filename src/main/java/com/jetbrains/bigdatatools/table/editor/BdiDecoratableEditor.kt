/*
 * Lets a file editor appear before its content is ready. The panel holds a center component, first
 * a "Loading..." label, and an optional top component. For a loading placeholder file the caller
 * later calls startShowing with the real file, which builds the inner editor via editorFactory, or
 * stopWithError, which shows a message. Most FileEditor calls either do nothing or fall back to
 * the inner editor or the file.
 */
package com.jetbrains.bigdatatools.table.editor

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorState
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.components.JBLabel
import java.awt.BorderLayout
import java.beans.PropertyChangeListener
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.SwingConstants

/**
 * Wraps the editor [editorFactory] makes for a file, with a slot above it (e.g. for the search bar). For a file still loading
 * it shows "Loading..." until [startShowing] gets the loaded file, or the error [stopWithError] gets.
 */
class BdiDecoratableEditor(private val file: VirtualFile,
                           private val project: Project,
                           private val editorFactory: (VirtualFile, Project) -> FileEditor) : UserDataHolderBase(), FileEditor {
  private val panel = JPanel(BorderLayout())
  private var editor: FileEditor? = null
  /**
   * Tracked so setCenter can remove exactly the component it replaces.
   */
  private var center: JComponent = JBLabel("Loading...", SwingConstants.CENTER)

  var isInLoadingState: Boolean = true
    private set

  /**
   * The component shown above the editor, or none.
   */
  var topComponent: JComponent? = null
    set(value) {
      // Removes the previous top component before adding the new one, so at most one sits in
      // NORTH.
      field?.let { panel.remove(it) }
      field = value
      value?.let { panel.add(it, BorderLayout.NORTH) }
      panel.revalidate()
      panel.repaint()
    }

  init {
    panel.add(center, BorderLayout.CENTER)
    // A placeholder file stays in the loading state until startShowing is called.
    if (file !is LoadingLightVirtualFile) startShowing(file)
  }

  fun startShowing(vf: VirtualFile) {
    val newEditor = editorFactory(vf, project)
    editor = newEditor
    // The inner editor is disposed together with this one.
    Disposer.register(this, newEditor)
    setCenter(newEditor.component)
    isInLoadingState = false
    (newEditor as? ParentAwareFileEditor)?.onComponentAdded()
  }

  fun stopWithError(msg: String) {
    // Leaves isInLoadingState true and no inner editor, so name and focus fall back to the file
    // and null.
    setCenter(JBLabel(msg, SwingConstants.CENTER))
  }

  private fun setCenter(component: JComponent) {
    panel.remove(center)
    center = component
    panel.add(component, BorderLayout.CENTER)
    panel.revalidate()
    panel.repaint()
  }

  override fun getComponent(): JComponent = panel

  override fun getPreferredFocusedComponent(): JComponent? = editor?.preferredFocusedComponent

  override fun getName(): String = editor?.name ?: file.name

  override fun getFile(): VirtualFile = file

  override fun setState(state: FileEditorState) {}

  override fun isModified(): Boolean = false

  override fun isValid(): Boolean = file.isValid

  override fun addPropertyChangeListener(listener: PropertyChangeListener) {}

  override fun removePropertyChangeListener(listener: PropertyChangeListener) {}

  override fun dispose() {}
}
