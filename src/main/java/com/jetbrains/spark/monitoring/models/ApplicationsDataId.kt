/*
 * Key for a connection's applications model; equal connection ids give equal keys.
 */
package com.jetbrains.spark.monitoring.models

data class ApplicationsDataId(override val connectionId: String) : DataId
