/*
 * Four ClusterHAState values; valueOf needs an exact name, else throws IllegalArgumentException.
 */
package com.jetbrains.hadoop.models

enum class ClusterHAState {
  INITIALIZING,
  ACTIVE,
  STANDBY,
  STOPPED
}
