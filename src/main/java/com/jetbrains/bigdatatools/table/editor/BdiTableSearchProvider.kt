/*
 * Contract for reporting whether a table search is running and which cell texts match it.
 */
package com.jetbrains.bigdatatools.table.editor

interface BdiTableSearchProvider {
  fun isTableSearchInProgress(): Boolean

  fun cellMatchesSearch(cellText: String): Boolean
}
