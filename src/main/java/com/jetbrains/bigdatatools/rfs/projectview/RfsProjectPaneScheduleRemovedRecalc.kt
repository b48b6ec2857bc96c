/*
 * Same as the added-files action: schedules recalculation of the parent node's cached children.
 */
package com.jetbrains.bigdatatools.rfs.projectview

import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsCachedChildrenNode

internal class RfsProjectPaneScheduleRemovedRecalc(private val parentNode: RfsCachedChildrenNode<*>) : () -> Unit {
  override fun invoke() {
    parentNode.scheduleChildrenRecalculation()
  }
}
