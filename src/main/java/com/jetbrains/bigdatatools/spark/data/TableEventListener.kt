package com.jetbrains.bigdatatools.spark.data

/**
 * Hears a data model around each change of its rows, and its errors.
 */
interface TableEventListener {
  fun beforeDataChanged()

  fun afterDataChanged()

  fun dataError(errorMessage: String, exception: Throwable?) {}
}
