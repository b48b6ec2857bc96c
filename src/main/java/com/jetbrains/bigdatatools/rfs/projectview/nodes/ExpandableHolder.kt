/*
 * Contract for nodes carrying a mutable flag that asks for forced expansion.
 */
package com.jetbrains.bigdatatools.rfs.projectview.nodes

interface ExpandableHolder {
  var forceExpand: Boolean
}
