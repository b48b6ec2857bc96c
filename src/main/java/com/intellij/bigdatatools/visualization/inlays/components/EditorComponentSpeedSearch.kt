/*
 * Runs speed search over an editor's document text and marks each hit by selecting it. The
 * selection then serves as the position that later typing and the next and previous searches start
 * from.
 */
package com.intellij.bigdatatools.visualization.inlays.components

import com.intellij.openapi.editor.impl.EditorImpl
import javax.swing.JComponent

/**
 * Speed search in an editor's text, case-insensitive: a match is shown by selecting it.
 */
class EditorComponentSpeedSearch(private val editor: EditorImpl, component: JComponent) : SimpleSpeedSearch<JComponent>(component) {
  init {
    // Keys reach the editor's text rather than the component around it.
    if (editor.contentComponent != component) installOn(editor.contentComponent)
  }

  private val text: String
    get() = editor.document.text

  /**
   * A negative start means no match, so the selection is left as it is and null is returned;
   * otherwise the match's offset is returned.
   */
  private fun select(start: Int, s: String): Any? {
    if (start < 0) return null
    editor.selectionModel.setSelection(start, start + s.length)
    return start
  }

  /**
   * Typing first searches from the current selection start, so a match of the longer pattern at
   * the same place keeps the selection. If nothing is found from there, the search wraps to the
   * first match in the whole text.
   */
  override fun findElement(s: String): Any? {
    val from = editor.selectionModel.selectionStart
    return select(text.indexOf(s, from, ignoreCase = true).takeIf { it >= 0 } ?: text.indexOf(s, ignoreCase = true), s)
  }

  /**
   * Starting one past the selection start, or one before it, steps off the current match. Neither
   * direction wraps around the text.
   */
  override fun findNextElement(s: String): Any? = select(text.indexOf(s, editor.selectionModel.selectionStart + 1, ignoreCase = true), s)

  override fun findPreviousElement(s: String): Any? =
    select(text.lastIndexOf(s, editor.selectionModel.selectionStart - 1, ignoreCase = true), s)

  override fun findFirstElement(s: String): Any? = select(text.indexOf(s, ignoreCase = true), s)

  override fun findLastElement(s: String): Any? = select(text.lastIndexOf(s, ignoreCase = true), s)
}
