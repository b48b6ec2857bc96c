/*
 * Enumerates the final statuses an application can finish with, including UNDEFINED.
 */
package com.jetbrains.hadoop.models

enum class FinalApplicationStatus {
  UNDEFINED,
  SUCCEEDED,
  FAILED,
  KILLED
}
