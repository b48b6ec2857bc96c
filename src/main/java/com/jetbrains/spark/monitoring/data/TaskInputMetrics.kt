/*
 * Holds a task's bytes and records read, plus a map built on first use from each Long property's
 * name to a reflective getter, so callers can read a metric by its name.
 */
package com.jetbrains.spark.monitoring.data

import kotlin.reflect.full.createType
import kotlin.reflect.full.declaredMemberProperties

data class TaskInputMetrics(
    val bytesRead: Long,
    val recordsRead: Long
) {
    companion object {
        // Getters for every Long-typed property, keyed by property name
        val fieldsMap: HashMap<String, (TaskInputMetrics) -> Long> by lazy {
            val result = HashMap<String, (TaskInputMetrics) -> Long>()
            TaskInputMetrics::class.declaredMemberProperties.forEach { prop ->
                if (prop.returnType == Long::class.createType()) {
                    result[prop.name] = { taskInputMetrics: TaskInputMetrics ->
                        prop.get(taskInputMetrics) as Long
                    }
                }
            }
            result
        }
    }
}
