package com.jetbrains.bigdatatools.spark.data

/**
 * A model that takes new rows, or an error in their place.
 */
interface UpdatableTable<T> {
  fun setElements(elements: List<T>)

  fun setError(errorMessage: String, exception: Throwable?)
}
