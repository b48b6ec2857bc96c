/*
 * Panel that keeps the editor pane background colour after every look-and-feel change.
 */
package com.jetbrains.bigdatatools.ui

import com.intellij.util.ui.UIUtil

import java.awt.LayoutManager

import javax.swing.JPanel
import javax.swing.plaf.PanelUI

open class EditorPanel : JPanel {
  constructor() : super()
  constructor(layout: LayoutManager) : super(layout)

  override fun setUI(ui: PanelUI?) {
    super.setUI(ui)

    // Set after super.setUI, so a UI update cannot replace this colour.
    background = UIUtil.getEditorPaneBackground()
  }
}
