/*
 * Wraps a node-change action so it runs when invoked later.
 */
package com.jetbrains.bigdatatools.rfs.projectview

internal class RfsProjectPaneDeferredNodeChanged(private val doNodeChanged: () -> Unit) : () -> Unit {
  override fun invoke() {
    doNodeChanged()
  }
}
