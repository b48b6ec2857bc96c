/*
 * Enumerates application states; declaration order fixes each ordinal, so reordering changes
 * ordinal comparisons.
 */
package com.jetbrains.hadoop.models

enum class AppState {

  NEW,
  NEW_SAVING,
  SUBMITTED,
  ACCEPTED,
  RUNNING,
  REMOVING,
  FINISHING,
  FINISHED,
  FAILED,
  KILLED
}
