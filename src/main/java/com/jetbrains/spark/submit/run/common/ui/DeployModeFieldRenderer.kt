/*
 * Renders each DeployModeType in a Swing list or combo box by its value property instead of its
 * default string form.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.SimpleListCellRenderer
import com.jetbrains.spark.submit.model.DeployModeType

import javax.swing.JList

class DeployModeFieldRenderer : SimpleListCellRenderer<DeployModeType>() {
    override fun customize(
        list: JList<out DeployModeType>,
        value: DeployModeType,
        index: Int,
        selected: Boolean,
        hasFocus: Boolean
    ) {
        text = value.value
    }
}
