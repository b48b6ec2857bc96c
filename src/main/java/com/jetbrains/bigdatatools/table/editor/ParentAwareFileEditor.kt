/*
 * Callback contract for an editor that is notified after its component is added.
 */
package com.jetbrains.bigdatatools.table.editor

interface ParentAwareFileEditor {
  fun onComponentAdded()
}
