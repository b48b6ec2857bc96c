/*
 * Holds a task's output byte and record counts; a lazily built map lets callers read any Long
 * property by its name through reflection.
 */
package com.jetbrains.spark.monitoring.data

import kotlin.reflect.full.createType
import kotlin.reflect.full.declaredMemberProperties

data class TaskOutputMetrics(
    val bytesWritten: Long,
    val recordsWritten: Long
) {

    companion object {
        val fieldsMap: HashMap<String, (TaskOutputMetrics) -> Long> by lazy {
            val fields = HashMap<String, (TaskOutputMetrics) -> Long>()

            TaskOutputMetrics::class
                .declaredMemberProperties
                .filter { it.returnType == Long::class.createType() }
                .forEach {
                    fields[it.name] = { metrics -> it.get(metrics) as Long }
                }

            fields
        }
    }

}
