/*
 * Shows text output in a console inside a standalone inlay page, with the page toolbar placed in
 * the console's vertical scroll bar. Text arrives through addData, which appends it as standard
 * output and then, in a deferred pass, records the console's preferred height plus a scaled margin
 * for getPreferredHeight and calls onHeightCalculated. clear resets that height so
 * getPreferredHeight returns null until new data is measured. The console is registered with the
 * parent disposable and is also disposed by dispose. Speed search, a Ctrl+A select-all binding, a
 * collapsed text preview and a Save As export to a UTF-8 text file complete the page.
 */
package com.intellij.bigdatatools.visualization.inlays.pages

import com.intellij.bigdatatools.visualization.inlays.components.ColoredTextConsole
import com.intellij.bigdatatools.visualization.inlays.components.EditorComponentSpeedSearch
import com.intellij.bigdatatools.visualization.inlays.components.ToolbarPane
import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.icons.AllIcons
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileChooser.FileChooserFactory
import com.intellij.openapi.fileChooser.FileSaverDescriptor
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.ui.scale.JBUIScale
import com.intellij.util.ui.UIUtil
import com.jetbrains.bigdatatools.util.invokeLater
import java.awt.BorderLayout
import java.awt.event.ActionEvent
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import java.io.File
import javax.swing.AbstractAction
import javax.swing.JComponent
import javax.swing.KeyStroke
import kotlin.math.min
import kotlin.text.Charsets.UTF_8

class InlayTextPage(private val project: Project, parent: Disposable) : InlayStandalonePage(project) {
  private val toolbarPane = ToolbarPane()
  private val console = ColoredTextConsole(project, true)

  private val pageTitle: String = "Console"
  override fun getTitle(): String = pageTitle
  override fun getPreferredHeight(): Int? = preferredSize


  override fun createActions(): List<AnAction> = listOf(object : DumbAwareAction("Save As", "Save as", AllIcons.Actions.Menu_saveall) {
    override fun actionPerformed(e: AnActionEvent) {
      saveAsTxt()
    }

  })

  override fun dispose() {
    Disposer.dispose(console)
  }

  private var toolbar: JComponent? = null
  override fun addToolbar() {
    // The previous toolbar is removed first so repeated calls don't stack components; if
    // createToolbar returns null, the method returns before the field is reassigned, so the field
    // still refers to the removed component.
    if (toolbar != null)
      (console.editor as EditorImpl).scrollPane.verticalScrollBar.remove(toolbar)
    toolbar = createToolbar() ?: return
    (console.editor as EditorImpl).scrollPane.verticalScrollBar.add("JB_SCROLL_BAR_LEADING_COMPONENT", toolbar)
  }


  private var preferredSize: Int? = null

  private val speedSearch: EditorComponentSpeedSearch

  init {
    add(toolbarPane, BorderLayout.CENTER)
    Disposer.register(parent, console)
    console.component.apply {
      toolbarPane.setCentralComponent(this)
    }
    (console.editor as EditorImpl).let { editor ->
      editor.backgroundColor = UIUtil.getPanelBackground()
      editor.scrollPane.border = null
    }
    console.editor.contentComponent.putClientProperty("AuxEditorComponent", true)
    speedSearch = EditorComponentSpeedSearch((console.editor as EditorImpl), console.component)

    //might be done with action
    val actionNameSelect = "TEXT_OUTPUT_SELECT_ALL"
    val actionSelect = object : AbstractAction(actionNameSelect) {
      override fun actionPerformed(e: ActionEvent) {
        (console.editor as EditorImpl).selectionModel.setSelection(0, console.text.length)
      }
    }
    console.editor.contentComponent.apply {
      // Ctrl+A on the editor content selects the whole console text, from offset 0 to its current
      // length.
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK), actionNameSelect)
      actionMap.put(actionNameSelect, actionSelect)
    }
  }


  fun clear() {
    preferredSize = null
    console.clear()
    console.waitAllRequests()
  }

  fun addData(data: String) {
    // Trailing whitespace is trimmed before appending, and the view scrolls to offset 0 so the
    // start of the output is shown.
    console.addData(data.trimEnd(), ProcessOutputTypes.STDOUT)
    console.scrollTo(0)

    // The height is measured in a deferred pass rather than right after appending; for example, a
    // preferred height of 200 pixels gives 207 at scale 1 or 214 at scale 2.
    invokeLater {
      preferredSize = console.preferredSize.height + JBUIScale.scale(7)
      onHeightCalculated?.invoke()
    }
  }

  /**
   * Shows the first 80 characters followed by " ....."; shorter text is used whole, so 30
   * characters give those 30 plus the suffix.
   */
  override fun getCollapsedDescription(): String? = with(console.text) {
    val length = console.text.length
    return substring(0, min(length, 80)) + " ....."
  }

  fun saveAsTxt() {
    val descriptor = FileSaverDescriptor("Export as txt", "Export console content to text file.", "txt")
    val chooser = FileChooserFactory.getInstance().createSaveFileDialog(descriptor, this)
    val dir = project.basePath?.let { path -> LocalFileSystem.getInstance().findFileByIoFile(File(path)) }

    // Cancelling the dialog returns null and nothing is written; the dialog opens in the project
    // directory when basePath resolves, with output.txt as the suggested name.
    val fileWrapper = chooser.save(dir, "output.txt") ?: return

    val file = fileWrapper.file
    file.bufferedWriter(UTF_8).use {
      it.write(console.text)
    }
  }
}
