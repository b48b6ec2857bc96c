/*
 * Labeled component whose text reads and writes the label text directly, plus a factory that
 * builds one in a single call.
 */
package com.jetbrains.bigdatatools.ui

import com.intellij.openapi.ui.LabeledComponent

import javax.swing.JComponent

open class SimpleLabeledComponent<Comp : JComponent> : LabeledComponent<Comp>() {

  /**
   * Assigns the text to the label as given.
   */
  override fun setText(text: String) {
    label.text = text
  }

  override fun getText(): String {
    return label.text
  }

  companion object {
    /**
     * Sets the wrapped component, then the label text, then the label location given by
     * labelConstraint.
     */
    fun <Comp : JComponent> create(component: Comp, text: String, labelConstraint: String): SimpleLabeledComponent<Comp> {
      val labeledComponent = SimpleLabeledComponent<Comp>()
      labeledComponent.component = component
      labeledComponent.setText(text)
      labeledComponent.setLabelLocation(labelConstraint)
      return labeledComponent
    }
  }
}
