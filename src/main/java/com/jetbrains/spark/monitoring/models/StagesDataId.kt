/*
 * Identifies stage data per connection and application; stageIds defaults to null.
 */
package com.jetbrains.spark.monitoring.models

data class StagesDataId(override val connectionId: String, val applicationId: String, val stageIds: List<String>? = null) : DataId
