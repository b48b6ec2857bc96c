/*
 * Names the four toolbar actions as a fixed set of enum constants.
 */
package com.jetbrains.spark.monitoring.statistics

enum class ToolbarActionType {
    OpenUrl,
    OpenSettings,
    CreateConnection,
    Refresh
}
