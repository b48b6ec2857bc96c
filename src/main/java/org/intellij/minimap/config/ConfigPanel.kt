/*
 * A Swing form for the minimap settings is laid out in a two-column grid: two full-width
 * checkboxes, then labelled width, filter and alignment controls, and glue that fills the leftover
 * height. Typed properties read and write the controls directly, so ConfigEntry moves values in
 * and out of the form only through them.
 */
package org.intellij.minimap.config

import com.intellij.openapi.ui.ComboBox
import com.intellij.ui.components.JBCheckBox
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.ButtonGroup
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JRadioButton
import javax.swing.JSpinner
import javax.swing.SpinnerNumberModel

class ConfigPanel {
  val root: JPanel
  private val disabled = JBCheckBox("Disable")
  private val lockResize = JBCheckBox("Lock resize")
  /**
   * Only a lower bound of 10 is set, with no upper limit.
   */
  private val widthField = JSpinner().apply {
    (model as SpinnerNumberModel).minimum = 10
  }
  private val filterComboBox = ComboBox(Config.FilterType.values())
  private val alignmentLeft = JRadioButton("Left")
  private val alignmentRight = JRadioButton("Right")

  init {
    // Grouping makes the two alignment buttons mutually exclusive, so selecting one clears the
    // other.
    val buttonGroup = ButtonGroup()
    buttonGroup.add(alignmentLeft)
    buttonGroup.add(alignmentRight)
    val alignmentPanel = JPanel().apply {
      layout = BoxLayout(this, BoxLayout.Y_AXIS)
      add(alignmentLeft)
      add(alignmentRight)
    }
    root = JPanel(GridBagLayout()).apply {
      // One constraints object is reused for every cell, so each field set earlier carries over to
      // later adds unless it is reset; for example, weightx 1.0 from the first row persists until
      // row 2 sets it to 0.
      val c = GridBagConstraints()
      c.anchor = GridBagConstraints.LINE_START

      c.fill = GridBagConstraints.HORIZONTAL
      c.weightx = 1.0
      c.gridwidth = 2
      add(disabled, c)

      c.fill = GridBagConstraints.HORIZONTAL
      c.weightx = 1.0
      c.gridy = 1
      add(lockResize, c)

      c.fill = GridBagConstraints.NONE
      c.weightx = 0.0
      c.gridy = 2
      c.gridwidth = 1
      add(JLabel("Width:"), c)

      c.fill = GridBagConstraints.NONE
      c.gridx = 1
      add(widthField, c)

      c.fill = GridBagConstraints.NONE
      c.gridx = 0
      c.gridy = 3
      add(JLabel("Filter:"), c)

      c.fill = GridBagConstraints.NONE
      c.gridx = 1
      add(filterComboBox, c)

      c.fill = GridBagConstraints.NONE
      c.gridx = 0
      c.gridy = 4
      add(JLabel("Alignment:"), c)

      c.fill = GridBagConstraints.NONE
      c.gridx = 1
      add(alignmentPanel, c)

      c.fill = GridBagConstraints.VERTICAL
      c.gridy = 5
      c.gridx = 0
      c.weighty = 1.0
      c.weightx = 1.0
      c.gridwidth = 2
      // The glue spans both columns with weighty 1.0 and takes the spare height, keeping the rows
      // packed at the top.
      add(Box.createVerticalGlue(), c)
    }
  }

  var isDisabled: Boolean
    get() = disabled.model.isSelected
    set(isDisabled) {
      disabled.model.isSelected = isDisabled
    }

  var isLocked: Boolean
    get() = lockResize.model.isSelected
    set(isLocked) {
      lockResize.model.isSelected = isLocked
    }

  var width: Int
    get() = widthField.value as Int
    set(width) {
      widthField.value = width
    }

  var isRightAligned: Boolean
    get() = alignmentRight.isSelected
    set(isRightAligned) {
      // Only the button to select is set, and the group deselects the other.
      if (isRightAligned) {
        alignmentRight.isSelected = true
      }
      else {
        alignmentLeft.isSelected = true
      }
    }

  var filter: Config.FilterType
    get() = filterComboBox.selectedItem as Config.FilterType
    set(filterType) {
      filterComboBox.selectedItem = filterType
    }

}
