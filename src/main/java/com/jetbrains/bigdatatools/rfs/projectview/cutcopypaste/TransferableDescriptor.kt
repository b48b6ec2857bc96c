/*
 * Pairs the tree nodes being transferred with whether their sources are deleted afterwards.
 */
package com.jetbrains.bigdatatools.rfs.projectview.cutcopypaste

import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode

data class TransferableDescriptor(val data: Collection<RfsAbstractFileNode>,
                                  val deleteAfter: Boolean)
