/*
 * Enumerates the four lifecycle states a cluster can be in.
 */
package com.jetbrains.hadoop.models

enum class ClusterState {
  NOTINITED,
  INITED,
  STARTED,
  STOPPED
}
