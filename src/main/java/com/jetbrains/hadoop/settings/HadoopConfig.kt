/*
 * Holds the selected page name and an application state filter that starts with every AppState
 * value.
 */
package com.jetbrains.hadoop.settings

import com.jetbrains.hadoop.models.AppState

class HadoopConfig {
  var selectedPage: String = ""
  var applicationStatuses = hashSetOf<AppState>().apply { addAll(AppState.values()) }
}
