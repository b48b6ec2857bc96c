/*
 * Renders each ClusterManagerType in a Swing list or combo box by its value property instead of
 * its default string form.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.SimpleListCellRenderer
import com.jetbrains.spark.submit.model.ClusterManagerType

import javax.swing.JList

class ClusterManagerFieldRenderer : SimpleListCellRenderer<ClusterManagerType>() {
    override fun customize(
        list: JList<out ClusterManagerType>,
        value: ClusterManagerType,
        index: Int,
        selected: Boolean,
        hasFocus: Boolean
    ) {
        text = value.value
    }
}
