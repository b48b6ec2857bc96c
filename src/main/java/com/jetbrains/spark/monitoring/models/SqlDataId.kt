/*
 * Identifies SQL data by connection and application IDs, compared by value.
 */
package com.jetbrains.spark.monitoring.models

data class SqlDataId(override val connectionId: String, val applicationId: String) : DataId
