/*
 * Progress renderer whose maximum is the same limit for every row.
 */
package com.jetbrains.bigdatatools.table.renderers

class FixedProgressRenderer(private val limit: Int) : AbstractProgressRenderer() {
  override fun currentLimit(row: Int): Int = limit
}
