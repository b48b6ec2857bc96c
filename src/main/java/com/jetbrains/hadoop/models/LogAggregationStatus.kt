/*
 * Enumerates the states log aggregation can report, from DISABLED through TIME_OUT.
 */
package com.jetbrains.hadoop.models

enum class LogAggregationStatus {
  DISABLED,
  NOT_START,
  RUNNING,
  RUNNING_WITH_FAILURE,
  SUCCEEDED,
  FAILED,
  TIME_OUT
}
