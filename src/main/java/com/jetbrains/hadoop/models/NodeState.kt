/*
 * Enumerates node states; isUnusable is true only for UNHEALTHY, DECOMMISSIONED and LOST.
 */
package com.jetbrains.hadoop.models

enum class NodeState {
  NEW,
  RUNNING,
  UNHEALTHY,
  DECOMMISSIONED,
  LOST,
  REBOOTED;

  fun isUnusable() = this == UNHEALTHY || this == DECOMMISSIONED || this == LOST
}
