/*
 * Search provider with no active search, so no cell ever matches.
 */
package com.jetbrains.bigdatatools.table.editor

object NoSearchAvailable : BdiTableSearchProvider {
  override fun isTableSearchInProgress() = false

  override fun cellMatchesSearch(cellText: String) = false
}
