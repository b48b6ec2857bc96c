/*
 * Typed data model that holds the list of ApplicationInfo elements for one connection.
 */
package com.jetbrains.spark.monitoring.models

import com.jetbrains.spark.monitoring.data.ApplicationInfo

class ApplicationsData : DataModel<ApplicationInfo>(ApplicationInfo::class)
