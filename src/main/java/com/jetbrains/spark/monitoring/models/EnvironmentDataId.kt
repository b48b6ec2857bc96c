package com.jetbrains.spark.monitoring.models

/**
 * Equal only when both connection and application match.
 */
data class EnvironmentDataId(override val connectionId: String, val applicationId: String) : DataId
