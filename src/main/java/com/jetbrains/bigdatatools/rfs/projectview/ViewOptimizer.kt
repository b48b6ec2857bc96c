/*
 * Quick answers for tree queries; null means compute them normally.
 */
package com.jetbrains.bigdatatools.rfs.projectview

interface ViewOptimizer {
  fun fastIsLeaf(node: Any?): Boolean?
  fun fastChildCount(parent: Any?): Int?
}
