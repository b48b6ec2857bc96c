package com.intellij.bigdatatools.visualization.inlays.components

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import java.awt.Dimension
import javax.swing.JComponent
import javax.swing.SwingUtilities
import javax.swing.text.JTextComponent

/**
 * A console of process output in an editor; a viewer is read-only.
 */
class ColoredTextConsole(project: Project, private val viewer: Boolean) : Disposable {
  private val document = DocumentImpl("").apply { setReadOnly(viewer) }
  val editor: Editor = EditorImpl(document, project)

  val component: JComponent
    get() = editor.component

  val text: String
    get() = document.text

  val preferredSize: Dimension
    get() = editor.contentComponent.preferredSize

  /**
   * Appends the text; every output type is shown alike.
   */
  fun addData(text: String, @Suppress("UNUSED_PARAMETER") contentType: Key<*>) = write { document.insertString(document.textLength, text) }

  fun clear() = write { document.setText("") }

  /** A viewer is read-only for the user alone, so the console's own changes lift the guard while they run. */
  private fun write(change: () -> Unit) {
    document.setReadOnly(false)
    try { change() } finally { document.setReadOnly(viewer) }
  }

  /**
   * Text is added on the calling thread, so only the view's pending Swing updates are waited for.
   */
  fun waitAllRequests() {
    if (!SwingUtilities.isEventDispatchThread()) SwingUtilities.invokeAndWait {}
  }

  fun scrollTo(offset: Int) {
    (editor.contentComponent as JTextComponent).caretPosition = offset.coerceIn(0, document.textLength)
  }

  override fun dispose() {
    (editor as EditorImpl).release()
  }
}
