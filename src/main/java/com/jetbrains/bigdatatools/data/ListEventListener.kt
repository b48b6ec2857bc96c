/*
 * Callback invoked after a DataModelList replaces its values from an element.
 */
package com.jetbrains.bigdatatools.data

interface ListEventListener {
  fun onListUpdated()
}
