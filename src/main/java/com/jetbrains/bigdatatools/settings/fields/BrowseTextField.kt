/*
 * Edits a string path property of connection data through a text field with a folder browse
 * button. When a tracking project is given, the stored value is expanded through that project's
 * path macro manager for display and collapsed again on apply; without a project, values pass
 * through unchanged.
 */
package com.jetbrains.bigdatatools.settings.fields

import com.intellij.openapi.components.PathMacroManager
import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import javax.swing.JComponent
import kotlin.reflect.KMutableProperty1

class BrowseTextField<D : ConnectionData>(prop: KMutableProperty1<D, String>, key: ModificationKey, private val initSettings: D,
                                          browseTitle: String,
                                          browseDescription: String = browseTitle,
                                          private val trackingProject: Project? = null,
                                          fileChooserDescriptor: FileChooserDescriptor =
                                          FileChooserDescriptorFactory.createSingleFolderDescriptor()) : WrappedNamedField<D, String>(prop, key, initSettings) {

  private val pathWithBroseButton = TextFieldWithBrowseButton(field).apply {
    addBrowseFolderListener(browseTitle, browseDescription, null, fileChooserDescriptor)
  }.also {
    // A column count of one makes the field's preferred width small rather than sized to its text.
    it.textField.columns = 1
  }

  init {
    field.text = currentValue()
  }

  private fun currentValue(): String {
    return expand(prop.get(initSettings))
  }

  override fun getComponent(): JComponent = pathWithBroseButton

  override fun isModified(conn: D): Boolean {
    // Compares against the initial settings rather than conn, so the result reflects only edits
    // made since construction.
    return getTextComponent().text != currentValue()
  }

  override fun apply(conn: D) {
    val newValue = field.text
    prop.set(conn, collapse(newValue))
  }

  /**
   * Null without a project, which makes expand and collapse return the path as given.
   */
  private fun getMacroManager(): PathMacroManager? = trackingProject?.let { PathMacroManager.getInstance(it) }

  private fun expand(path: String): String = getMacroManager()?.expandPath(path) ?: path

  private fun collapse(path: String): String = getMacroManager()?.collapsePath(path) ?: path
}
