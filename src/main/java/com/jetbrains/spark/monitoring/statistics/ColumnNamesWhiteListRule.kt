/*
 * Checks statistics event values against the column names that the monitoring data types list as
 * renderable. The instance initializer builds one set from the renderableColumns of twelve data
 * types. acceptRuleId binds the rule to one rule id, and doValidate accepts a value only if it is
 * in that set.
 */
package com.jetbrains.spark.monitoring.statistics

import com.intellij.internal.statistic.eventLog.validator.ValidationResultType
import com.intellij.internal.statistic.eventLog.validator.rules.EventContext
import com.intellij.internal.statistic.eventLog.validator.rules.impl.CustomWhiteListRule
import com.jetbrains.spark.monitoring.data.ApplicationInfo
import com.jetbrains.spark.monitoring.data.EnvironmentInfo
import com.jetbrains.spark.monitoring.data.ExecutionSummary
import com.jetbrains.spark.monitoring.data.ExecutorInfo
import com.jetbrains.spark.monitoring.data.JobInfo
import com.jetbrains.spark.monitoring.data.Metric
import com.jetbrains.spark.monitoring.data.RuntimeInfo
import com.jetbrains.spark.monitoring.data.SparkVersionInfo
import com.jetbrains.spark.monitoring.data.SqlInfo
import com.jetbrains.spark.monitoring.data.StageInfo
import com.jetbrains.spark.monitoring.data.StorageInfo
import com.jetbrains.spark.monitoring.data.TaskInfo

open class ColumnNamesWhiteListRule : CustomWhiteListRule() {

    /**
     * Only the initializer fills this set, and only doValidate reads it. A name that several data
     * types share is stored once.
     */
    private val acceptableColumns = HashSet<String>()

    /**
     * This runs once for each instance. The set is complete before any validation call.
     */
    init {
        acceptableColumns.addAll(ApplicationInfo.renderableColumns.map { it.name })
        acceptableColumns.addAll(EnvironmentInfo.renderableColumns.map { it.name })
        acceptableColumns.addAll(ExecutionSummary.renderableColumns.map { it.name })
        acceptableColumns.addAll(ExecutorInfo.renderableColumns.map { it.name })
        acceptableColumns.addAll(JobInfo.renderableColumns.map { it.name })
        acceptableColumns.addAll(Metric.renderableColumns.map { it.name })
        acceptableColumns.addAll(RuntimeInfo.renderableColumns.map { it.name })
        acceptableColumns.addAll(SparkVersionInfo.renderableColumns.map { it.name })
        acceptableColumns.addAll(SqlInfo.renderableColumns.map { it.name })
        acceptableColumns.addAll(StageInfo.renderableColumns.map { it.name })
        acceptableColumns.addAll(StorageInfo.renderableColumns.map { it.name })
        acceptableColumns.addAll(TaskInfo.renderableColumns.map { it.name })
    }

    /**
     * Only the exact id spark_monitoring_column_name returns true. A null or any other id returns
     * false.
     */
    final override fun acceptRuleId(ruleId: String?): Boolean {
        return "spark_monitoring_column_name" == ruleId
    }

    /**
     * Case-sensitive exact lookup. A value that matches a listed name except for letter case is
     * REJECTED.
     */
    final override fun doValidate(data: String, context: EventContext): ValidationResultType {
        return if (acceptableColumns.contains(data)) ValidationResultType.ACCEPTED else ValidationResultType.REJECTED
    }
}
