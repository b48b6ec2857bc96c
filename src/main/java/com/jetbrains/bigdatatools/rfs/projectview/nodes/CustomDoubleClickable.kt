/*
 * Contract for tree nodes that handle a double click themselves, returning a Boolean.
 */
package com.jetbrains.bigdatatools.rfs.projectview.nodes

interface CustomDoubleClickable {
  fun onDoubleClick(): Boolean
}
