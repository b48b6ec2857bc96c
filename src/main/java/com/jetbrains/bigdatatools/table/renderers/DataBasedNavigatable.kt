/*
 * Declares a single navigate call that takes a non-null data value.
 */
package com.jetbrains.bigdatatools.table.renderers

interface DataBasedNavigatable {
  fun navigate(data: Any)
}
