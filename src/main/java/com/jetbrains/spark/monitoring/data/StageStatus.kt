/*
 * The statuses a stage can have, each with its display text; IconUtils finds a status's icon by
 * its constant name, so renaming one breaks that lookup.
 */
package com.jetbrains.spark.monitoring.data

enum class StageStatus(override val text: String) : DisplayableStatus {
  ACTIVE("Active"),
  COMPLETE("Complete"),
  FAILED("Failed"),
  PENDING("Pending"),
  SKIPPED("Skipped")
}
