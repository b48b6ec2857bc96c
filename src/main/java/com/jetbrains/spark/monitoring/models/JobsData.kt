/*
 * Data model of JobInfo elements for one application.
 */
package com.jetbrains.spark.monitoring.models

import com.jetbrains.spark.monitoring.data.JobInfo

class JobsData : DataModel<JobInfo>(JobInfo::class)
