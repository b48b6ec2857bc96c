/*
 * Holds a task's shuffle write counts and time, and lazily builds one shared map from each Long
 * property's name to a reflective getter for lookup by name.
 */
package com.jetbrains.spark.monitoring.data

import kotlin.reflect.full.createType
import kotlin.reflect.full.declaredMemberProperties

data class TaskShuffleWriteMetrics(
    val bytesWritten: Long,
    val writeTime: Long,
    val recordsWritten: Long
) {

    companion object {
        val fieldsMap: HashMap<String, (TaskShuffleWriteMetrics) -> Long> by lazy {
            val fields = HashMap<String, (TaskShuffleWriteMetrics) -> Long>()

            TaskShuffleWriteMetrics::class
                .declaredMemberProperties
                .filter { it.returnType == Long::class.createType() }
                .forEach {
                    // The cast holds because the filter admits only Long-typed properties.
                    fields[it.name] = { metrics -> it.get(metrics) as Long }
                }

            fields
        }
    }

}
