/*
 * A data model whose elements are TaskInfo records.
 */
package com.jetbrains.spark.monitoring.models

import com.jetbrains.spark.monitoring.data.TaskInfo

class TasksData : DataModel<TaskInfo>(TaskInfo::class)
