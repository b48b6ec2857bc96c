/*
 * Holds named presets for querying the resource manager's application list, and the presets the
 * tool window offers by default. A Filter carries optional criteria: states, final status, types,
 * tags and deselected fields. fetch adds the caller's limit, user, queue and a start-time window,
 * then makes a single rm.apps call.
 */
package com.jetbrains.hadoop.toolwindow

import com.jetbrains.hadoop.models.AppState
import com.jetbrains.hadoop.models.FinalApplicationStatus
import com.jetbrains.hadoop.rest.resourcemanager.ResourceManagerService

data class Filter(val displayName: String,
                  val states: List<AppState>? = null,
                  val finalFinalApplicationStatus: FinalApplicationStatus? = null,
                  val applicationTypes: List<String>? = null,
                  val applicationTags: List<String>? = null,
                  val deSelects: List<String>? = null) {
  /**
   * Passes each criterion through unchanged, so a field left null here, as in the "All" preset,
   * reaches rm.apps as null; only startedTimeBegin is computed.
   */
  fun fetch(rm: ResourceManagerService, hours: Int, limit: Int?, user: String?, queue: String?) = rm.apps(
    states = states,
    appStatus = finalFinalApplicationStatus,
    user = user,
    queue = queue,
    limit = limit,
    startedTimeBegin = timeBegin(hours),
    applicationTypes = applicationTypes,
    applicationTags = applicationTags,
    deSelects = deSelects
  )

  /**
   * The 60L makes the product Long before it can overflow Int. For example, hours = 24 gives 24 ×
   * 3,600,000 = 86,400,000 ms before now.
   */
  private fun timeBegin(hours: Int) = System.currentTimeMillis() - hours * 60L * 60 * 1000
  override fun toString(): String = displayName

  companion object {
    /**
     * State presets set only states and status presets only the final status; none sets types,
     * tags or deselects.
     */
    val DEFAULT_FILTERS = arrayOf(
      Filter("All"),
      Filter("Accepted", listOf(AppState.ACCEPTED)),
      Filter("Submitted", listOf(AppState.SUBMITTED)),
      Filter("Running", listOf(AppState.RUNNING)),
      Filter("Succeeded", finalFinalApplicationStatus = FinalApplicationStatus.SUCCEEDED),
      Filter("Failed", finalFinalApplicationStatus = FinalApplicationStatus.FAILED),
      Filter("Killed", finalFinalApplicationStatus = FinalApplicationStatus.KILLED))
  }
}
