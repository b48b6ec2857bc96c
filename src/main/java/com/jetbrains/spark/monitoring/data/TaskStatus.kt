/*
 * Task states, each read from its @Json string by Moshi and shown by its text.
 */
package com.jetbrains.spark.monitoring.data

import com.squareup.moshi.Json

enum class TaskStatus(override val text: String) : DisplayableStatus {
    /**
     * The wire value has a space, which the constant name cannot hold.
     */
    @Json(name = "GET RESULT")
    GET_RESULT("Get result"),
    @Json(name = "RUNNING")
    RUNNING("Running"),
    @Json(name = "FAILED")
    FAILED("Failed"),
    @Json(name = "KILLED")
    KILLED("Killed"),
    @Json(name = "SUCCESS")
    SUCCESS("Success"),
    @Json(name = "UNKNOWN")
    UNKNOWN("Unknown");
}
