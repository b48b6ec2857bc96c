/*
 * Data model of ExecutorInfo elements for one application.
 */
package com.jetbrains.spark.monitoring.models

import com.jetbrains.spark.monitoring.data.ExecutorInfo

class ExecutorsData : DataModel<ExecutorInfo>(ExecutorInfo::class)
