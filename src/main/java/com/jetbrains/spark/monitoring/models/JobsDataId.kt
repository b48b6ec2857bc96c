/*
 * Key for one application's jobs model; equal connection and application ids share the same cached
 * model.
 */
package com.jetbrains.spark.monitoring.models

data class JobsDataId(override val connectionId: String, val applicationId: String) : DataId
