/*
 * Action that asks the parent node to recalculate its cached children when invoked.
 */
package com.jetbrains.bigdatatools.rfs.projectview

import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsCachedChildrenNode

internal class RfsProjectPaneScheduleAddedRecalc(private val parentNode: RfsCachedChildrenNode<*>) : () -> Unit {
  override fun invoke() {
    parentNode.scheduleChildrenRecalculation()
  }
}
