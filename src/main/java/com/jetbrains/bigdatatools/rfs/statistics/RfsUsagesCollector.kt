/*
 * Holds one constant string prefix for RFS statistics identifiers.
 */
package com.jetbrains.bigdatatools.rfs.statistics

object RfsUsagesCollector {
  const val RFS_STATISTIC_PREFIX = "bigdatatools.rfs"
}
