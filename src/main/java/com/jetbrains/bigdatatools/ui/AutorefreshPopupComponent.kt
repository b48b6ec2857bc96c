/*
 * Combines a refresh button with a combo box of auto-refresh intervals. Callers install callbacks
 * with the two setters; until then both are no-ops.
 */
package com.jetbrains.bigdatatools.ui

import com.intellij.icons.AllIcons
import com.intellij.openapi.ui.ComboBox
import java.awt.FlowLayout
import javax.swing.JButton
import javax.swing.JPanel

/**
 * A refresh button with a choice of the automatic refresh interval ([value], in milliseconds; 0 is off).
 */
class AutorefreshPopupComponent : JPanel(FlowLayout(FlowLayout.LEFT, 2, 0)) {
  private var onIntervalChanged: (Int) -> Unit = {}
  private var onAction: () -> Unit = {}

  private val intervals = ComboBox(INTERVALS.keys.toTypedArray()).apply {
    // Fires on every selection change, also when the value setter changes the selection.
    addActionListener { onIntervalChanged(value) }
  }

  var value: Int
    get() = INTERVALS[intervals.selectedItem] ?: 0
    set(v) {
      // A value with no listed interval selects the first entry, e.g. 7000 selects "Auto-refresh
      // off".
      intervals.selectedItem = INTERVALS.entries.firstOrNull { it.value == v }?.key ?: INTERVALS.keys.first()
    }

  init {
    add(JButton(AllIcons.Actions.Refresh).apply {
      toolTipText = "Refresh"
      addActionListener { onAction() }
    })
    add(intervals)
  }

  fun setOnRefreshIntervalChanged(listener: (Int) -> Unit) {
    onIntervalChanged = listener
  }

  fun setOnActionPerformed(listener: () -> Unit) {
    onAction = listener
  }

  companion object {
    /**
     * Insertion order is kept, so the combo box lists intervals in this order.
     */
    private val INTERVALS = linkedMapOf("Auto-refresh off" to 0, "Every 5 s" to 5000, "Every 10 s" to 10000, "Every 30 s" to 30000,
                                        "Every 60 s" to 60000)
  }
}
