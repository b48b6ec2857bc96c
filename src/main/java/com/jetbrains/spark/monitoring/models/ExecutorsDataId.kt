/*
 * Key for one application's executors model; equal connection and application ids select the same
 * cached model.
 */
package com.jetbrains.spark.monitoring.models

data class ExecutorsDataId(override val connectionId: String, val applicationId: String) : DataId
