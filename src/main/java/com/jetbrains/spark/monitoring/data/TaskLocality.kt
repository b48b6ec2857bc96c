/*
 * Lists task locality levels, and each @Json name equals its constant, so Moshi maps those JSON
 * strings straight onto these values.
 */
package com.jetbrains.spark.monitoring.data

import com.squareup.moshi.Json

enum class TaskLocality {
    @Json(name = "PROCESS_LOCAL")
    PROCESS_LOCAL,

    @Json(name = "NODE_LOCAL")
    NODE_LOCAL,

    @Json(name = "NO_PREF")
    NO_PREF,

    @Json(name = "RACK_LOCAL")
    RACK_LOCAL,

    @Json(name = "ANY")
    ANY;
}
