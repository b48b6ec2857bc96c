/*
 * Builds the form of one connection from a SettingsPanelCustomizer. Fields are created once at
 * construction and reused both for the layout and for the public fields list. When the customizer
 * gives no default component, each default field becomes a GridBag row of label and component.
 */
package com.jetbrains.bigdatatools.settings.defaultui

import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.fields.WrappedComponent
import com.jetbrains.bigdatatools.settings.fields.WrappedNamedComponent
import java.awt.BorderLayout
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * The form of one connection: the customizer's default part on top, its additional part below.
 */
class DefaultConnectionSettingsPanel<D : ConnectionData>(customizer: SettingsPanelCustomizer<D>, conn: D) {
  /**
   * Asked once each; a second call would create field instances not shown in the form.
   */
  private val defaultFields = customizer.getDefaultFields(conn)
  private val additionalFields = customizer.getAdditionalFields(conn)
  /**
   * Default fields come first, then additional ones.
   */
  val fields: List<WrappedComponent<in D>> = defaultFields + additionalFields

  val component: JComponent = JPanel(BorderLayout()).apply {
    add(customizer.getDefaultComponent(defaultFields, conn) ?: JPanel(GridBagLayout()).apply {
      // Width 3 lets the component span the remaining columns after the label.
      defaultFields.forEach { addWrapperComponent(it, 3) }
    }, BorderLayout.NORTH)
    customizer.getAdditionalComponent(conn)?.let { add(it, BorderLayout.CENTER) }
  }

  companion object {
    /**
     * Adds the field's label and component as a new row, the component spanning [width] columns.
     */
    fun JPanel.addWrapperComponent(component: WrappedComponent<*>, width: Int = 1) {
      // Next free row is one past the highest row in use, e.g. components at rows 0 and 1 give 2;
      // an empty panel gives 0. The cast requires the panel to use GridBagLayout.
      val row = components.maxOfOrNull { (layout as GridBagLayout).getConstraints(it).gridy + 1 } ?: 0
      val constraints = GridBagConstraints().apply {
        gridy = row
        insets.bottom = 4
        anchor = GridBagConstraints.LINE_START
      }
      // The same constraints object is mutated for the component below; GridBagLayout stores a
      // copy on add, so the label keeps gridx 0 and default width.
      if (component is WrappedNamedComponent<*>) add(component.labelComponent, constraints.apply { gridx = 0 })
      add(component.component, constraints.apply {
        gridx = 1
        gridwidth = width
        weightx = 1.0
        fill = GridBagConstraints.HORIZONTAL
        insets.left = 10
      })
    }
  }
}
