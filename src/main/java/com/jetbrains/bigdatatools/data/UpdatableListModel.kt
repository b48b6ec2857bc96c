/*
 * Contract for list models filled from name-value pairs or from a remote object.
 */
package com.jetbrains.bigdatatools.data

interface UpdatableListModel {
  fun <T : RemoteInfo> setElement(element: T?)
  fun setData(values: List<Pair<String, Any?>>)
}
